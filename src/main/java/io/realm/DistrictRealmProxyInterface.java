package io.realm;

import cn.com.alderio.android.core.mvp.models.District;

/**
 * Accessor contract for the stored fields of District that the app reads and writes.
 */
public interface DistrictRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<District> realmGet$districts();
    public void realmSet$districts(RealmList<District> value);
    public RealmList<District> realmGet$streets();
    public void realmSet$streets(RealmList<District> value);
    public District realmGet$parent();
    public void realmSet$parent(District value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
}
