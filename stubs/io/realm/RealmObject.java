// Stands in for Realm Java's io.realm.RealmObject: the base class of stored models. It holds no
// state, so Gson and the store see only the model's own fields.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** Removes this stored object from the store; links to it are cleared. */
    public void deleteFromRealm() {
        Realm.delete(Collections.singletonList(this));
    }
}
