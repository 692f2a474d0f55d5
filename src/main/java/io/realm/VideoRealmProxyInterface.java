/*
 * Declares get/set pairs for a long id and three String properties: uploadThumbUrl, uploadUrl and
 * url.
 */
package io.realm;

public interface VideoRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$uploadThumbUrl();
    public void realmSet$uploadThumbUrl(String value);
    public String realmGet$uploadUrl();
    public void realmSet$uploadUrl(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
