/*
 * Declares accessor pairs for a cuisine model whose parent and cuisine fields both refer to the
 * Cuisine type, one as a single link and one as a list.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.Cuisine;

public   interface CuisineRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Cuisine realmGet$parent();
    public void realmSet$parent(Cuisine value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
    public RealmList<Cuisine> realmGet$cuisine();
    public void realmSet$cuisine(RealmList<Cuisine> value);
}
