/*
 * Declares realmGet$ and realmSet$ accessor pairs for a deal model, with long id and hit values
 * and String url, imageUrl, description and name fields.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.DateRange;
import cn.com.alderio.android.core.mvp.models.Listing;

public   interface DealRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * The date is a DateRange object rather than a String, so a deal reaches its rrule, start and
     * end through that link.
     */
    public DateRange realmGet$date();
    public void realmSet$date(DateRange value);
    public long realmGet$hit();
    public void realmSet$hit(long value);
    /**
     * Links the deal to a single Listing record.
     */
    public Listing realmGet$listing();
    public void realmSet$listing(Listing value);
}
