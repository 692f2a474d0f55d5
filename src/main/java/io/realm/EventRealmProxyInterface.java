/*
 * Pairs a realmGet$ reader with a realmSet$ writer for each of twelve stored values of Event: long
 * id and hit, four strings, two double coordinates, single links to a DateRange, a Listing and a
 * root EventCategory, and a RealmList of EventCategory.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.DateRange;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.Listing;

/**
 * Accessor contract for the stored fields of Event that the app reads and writes.
 */
public interface EventRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$hit();
    public void realmSet$hit(long value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$addressCn();
    public void realmSet$addressCn(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public DateRange realmGet$dateRange();
    public void realmSet$dateRange(DateRange value);
    /**
     * categories can hold any number of EventCategory entries, while rootCategory links at most
     * one; each has its own getter and setter.
     */
    public RealmList<EventCategory> realmGet$categories();
    public void realmSet$categories(RealmList<EventCategory> value);
    public Listing realmGet$listing();
    public void realmSet$listing(Listing value);
    public EventCategory realmGet$rootCategory();
    public void realmSet$rootCategory(EventCategory value);
}
