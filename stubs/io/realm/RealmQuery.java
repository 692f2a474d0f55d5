// Stands in for Realm Java's io.realm.RealmQuery: the conditions the app builds over one model
// class, run against the in-memory store. Conditions are and-ed; or() joins the conditions before
// and after it; beginGroup()/endGroup() bracket. A field name may be a link path such as
// "parent.id" or "categories.id"; a path that crosses a list matches if any element matches, and
// a null link gives null.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Runs a query by scanning every stored row of the class under the store lock and testing each row
 * against nested condition lists: a group holds or-ed alternatives, each an and-ed list, and
 * endGroup turns a finished group into one condition of the group around it. Unlike Realm Java,
 * nothing checks which thread uses the query.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object value);
    }

    private final Class<E> clazz;
    /** Open groups, innermost first; a group is alternatives (or) of condition lists (and). */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String field, long value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> equalTo(String field, boolean value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, (Object) value);
    }

    public RealmQuery<E> isNull(String field) {
        return where(field, new Condition() {
            public boolean test(Object v) {
                return v == null;
            }
        });
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return compare(field, value, 1, 1);
    }

    public RealmQuery<E> greaterThan(String field, float value) {
        return compare(field, value, 1, 1);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, int value) {
        return compare(field, value, 0, 1);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return compare(field, value, -1, -1);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, int value) {
        return compare(field, value, -1, 0);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Condition>> group = groups.pop();
        return add(new Condition() {
            public boolean test(Object row) {
                return matches(group, row);
            }
        });
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (RealmModel row : Realm.rows(clazz)) {
                if (matches(groups.getLast(), row)) {
                    found.add(clazz.cast(row));
                }
            }
        }
        // Unlike Realm Java, whose results are live and follow later changes to the store, these
        // results are a list fixed when the query ran.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        List<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stable sort on one field; nulls come first in ascending order. */
    public RealmResults<E> findAllSorted(String field, Sort sort) {
        RealmResults<E> results = findAll();
        final Field f = Realm.field(clazz, field);
        final int sign = sort == Sort.ASCENDING ? 1 : -1;
        List<E> rows = new ArrayList<>(results);
        Collections.sort(rows, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) Realm.get(f, a);
                Object y = Realm.get(f, b);
                int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sign * c;
            }
        });
        return new RealmResults<>(rows);
    }

    public long count() {
        return findAll().size();
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    private static boolean matches(List<List<Condition>> group, Object row) {
        for (List<Condition> all : group) {
            boolean ok = true;
            for (Condition c : all) {
                ok = ok && c.test(row);
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> equalTo(String field, final Object value) {
        return where(field, new Condition() {
            public boolean test(Object v) {
                return v instanceof Number && value instanceof Number
                        ? compareNumbers((Number) v, (Number) value) == 0
                        : v == null ? value == null : v.equals(value);
            }
        });
    }

    /** Matches when the sign of (field - value) is within [low, high]. */
    private RealmQuery<E> compare(String field, final Number value, final int low, final int high) {
        return where(field, new Condition() {
            public boolean test(Object v) {
                if (v == null) {
                    return false;
                }
                int c = Integer.signum(compareNumbers((Number) v, value));
                return c >= low && c <= high;
            }
        });
    }

    private static int compareNumbers(Number a, Number b) {
        if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        return Long.compare(a.longValue(), b.longValue());
    }

    /** Adds a condition on the value(s) at a field path of each row. */
    private RealmQuery<E> where(String field, final Condition condition) {
        final String[] path = field.split("\\.");
        Realm.field(clazz, path[0]);
        return add(new Condition() {
            public boolean test(Object row) {
                return any(row, path, 0, condition);
            }
        });
    }

    private static boolean any(Object value, String[] path, int i, Condition condition) {
        if (value == null || i == path.length) {
            return condition.test(value);
        }
        Object next = Realm.get(Realm.field(value.getClass(), path[i]), value);
        if (next instanceof RealmList) {
            for (Object element : (RealmList<?>) next) {
                if (any(element, path, i + 1, condition)) {
                    return true;
                }
            }
            return false;
        }
        return any(next, path, i + 1, condition);
    }
}
