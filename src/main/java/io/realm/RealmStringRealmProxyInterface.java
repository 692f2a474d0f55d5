package io.realm;

/**
 * Accessor contract for RealmString's one stored field.
 */
public interface RealmStringRealmProxyInterface {
    public String realmGet$string();
    public void realmSet$string(String value);
}
