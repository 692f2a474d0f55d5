/*
 * Accessor pairs for a city model: long id, String name and int weight.
 */
package io.realm;

public   interface CityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$weight();
    public void realmSet$weight(int value);
}
