// Stands in for Realm Java's io.realm.RealmList: a to-many link field of a model. Here a plain
// list; the store copies it element by element when a model is saved or detached.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {
}
