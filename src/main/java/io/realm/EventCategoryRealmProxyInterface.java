package io.realm;

import cn.com.alderio.android.core.mvp.models.EventCategory;

/**
 * Accessor contract for the stored fields of EventCategory that the app reads and writes.
 */
public interface EventCategoryRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public EventCategory realmGet$parent();
    public void realmSet$parent(EventCategory value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
}
