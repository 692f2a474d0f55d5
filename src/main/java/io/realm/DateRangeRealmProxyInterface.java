/*
 * Accessor pairs for a date range model: a long id, with rrule, start and end all held as Strings.
 */
package io.realm;

public   interface DateRangeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$rrule();
    public void realmSet$rrule(String value);
    public String realmGet$start();
    public void realmSet$start(String value);
    public String realmGet$end();
    public void realmSet$end(String value);
}
