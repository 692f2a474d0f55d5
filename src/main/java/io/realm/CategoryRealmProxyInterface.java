package io.realm;

import cn.com.alderio.android.core.mvp.models.Category;

/**
 * Accessor contract for the stored fields of Category that the app sets through realmSet$.
 */
public interface CategoryRealmProxyInterface {
    public Category realmGet$parent();
    public void realmSet$parent(Category value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
}
