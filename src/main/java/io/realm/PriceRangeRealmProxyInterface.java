/*
 * Declares get/set pairs for a long id and a String name.
 */
package io.realm;

public interface PriceRangeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
