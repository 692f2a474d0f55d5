package io.realm;

/**
 * Accessor contract for Dislike's stored fields, id and hit.
 */
public interface DislikeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$hit();
    public void realmSet$hit(long value);
}
