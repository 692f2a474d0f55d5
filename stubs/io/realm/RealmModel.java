// Stands in for Realm Java's io.realm.RealmModel: the marker of a type the store can keep.
package io.realm;

public interface RealmModel {
}
