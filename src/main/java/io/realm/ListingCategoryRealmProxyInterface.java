/*
 * Shapes ListingCategory as a tree node, with a RealmList of subCategories below it and one parent
 * link above it, next to its long id, its name and an int weight.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.ListingCategory;

/**
 * Accessor contract for ListingCategory's stored fields.
 */
public interface ListingCategoryRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<ListingCategory> realmGet$subCategories();
    public void realmSet$subCategories(RealmList<ListingCategory> value);
    public ListingCategory realmGet$parent();
    public void realmSet$parent(ListingCategory value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
}
