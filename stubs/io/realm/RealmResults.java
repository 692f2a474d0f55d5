// Stands in for Realm Java's io.realm.RealmResults: the stored objects a query found, as a list
// taken when the query ran.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Removes every object of these results from the store. */
    public boolean deleteAllFromRealm() {
        Realm.delete(rows);
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }
}
