// Stands in for Realm Java's io.realm.Realm (the 1.x API the app is written against). One
// in-memory data set per process, shared by every instance of the default configuration: rows are
// model objects kept per class and keyed by the field marked @PrimaryKey. Objects handed out by
// queries and copyToRealmOrUpdate are the stored rows themselves (Realm's "managed" objects), so
// setting their fields changes the store; copyFromRealm gives detached deep copies. Fields are
// read and written by reflection; a realm field name is the Java field name.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    /** Rows per model class, keyed by primary key value, in insertion order. Guards all access. */
    static final Map<Class<?>, Map<Object, RealmModel>> STORE = new HashMap<>();
    /** Held by the thread inside a write transaction, as Realm allows one writer at a time. */
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static volatile RealmConfiguration defaultConfiguration;

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        return new Realm();
    }

    /** Drops every stored row. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORE) {
            STORE.clear();
        }
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    public void commitTransaction() {
        WRITE.unlock();
    }

    /** Runs the transaction holding the write lock. A failure is rethrown; writes made before it stay. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Inserts the object, or overwrites every field of the stored row with the same primary key,
     * and returns the stored row. Linked objects are saved the same way; a linked object without
     * a primary key is stored as a new copy.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copyToRealmOrUpdate(Collections.singletonList(object)).get(0);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> stored = new ArrayList<>();
        synchronized (STORE) {
            for (E object : objects) {
                if (primaryKey(object.getClass()) == null) {
                    throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey");
                }
                //noinspection unchecked
                stored.add((E) copy(object, new IdentityHashMap<>(), true));
            }
        }
        return stored;
    }

    /** A detached deep copy of a stored object; objects met twice in its graph are copied once. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        synchronized (STORE) {
            //noinspection unchecked
            return (E) copy(object, new IdentityHashMap<>(), false);
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        synchronized (STORE) {
            for (E object : objects) {
                //noinspection unchecked
                copies.add((E) copy(object, done, false));
            }
        }
        return copies;
    }

    /** Removes the given stored rows, and clears every link to them as Realm does. */
    static void delete(Collection<? extends RealmModel> rows) {
        checkInTransaction();
        synchronized (STORE) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            for (RealmModel row : rows) {
                Map<Object, RealmModel> table = STORE.get(row.getClass());
                Field key = primaryKey(row.getClass());
                if (table != null && key != null && table.get(get(key, row)) == row) {
                    table.remove(get(key, row));
                    gone.add(row);
                }
            }
            if (gone.isEmpty()) {
                return;
            }
            for (Map<Object, RealmModel> table : STORE.values()) {
                for (RealmModel row : table.values()) {
                    for (Field f : fields(row.getClass())) {
                        Object value = get(f, row);
                        if (gone.contains(value)) {
                            set(f, row, null);
                        } else if (value instanceof RealmList) {
                            for (Iterator<?> it = ((RealmList<?>) value).iterator(); it.hasNext(); ) {
                                if (gone.contains(it.next())) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Every stored row of a class, in insertion order. The caller holds the STORE lock. */
    static List<RealmModel> rows(Class<?> clazz) {
        Map<Object, RealmModel> table = STORE.get(clazz);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table.values());
    }

    private static void checkInTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    /**
     * Copies an object graph into the store (in) or out of it (out). In: an object with a primary
     * key lands on the stored row with that key, which is created if absent; a stored row met in
     * the graph is kept as it is, and so is a row already written from another object of the graph
     * (the first one met wins, so an older copy linked from the saved object does not overwrite
     * it); a null to-many link is stored as an empty list, as Realm's are never null.
     */
    private static Object copy(RealmModel object, Map<Object, Object> done, boolean in) {
        if (object == null) {
            return null;
        }
        Object copy = done.get(object);
        if (copy != null) {
            return copy;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        RealmModel target = null;
        if (in && key != null) {
            Map<Object, RealmModel> table = STORE.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                STORE.put(clazz, table);
            }
            Object id = get(key, object);
            target = table.get(id);
            if (target == object || (target != null && done.containsKey(target))) {
                done.put(object, target);
                return target;
            }
            if (target == null) {
                target = newInstance(clazz);
                table.put(id, target);
            }
            done.put(target, target);
        }
        if (target == null) {
            target = newInstance(clazz);
        }
        done.put(object, target);
        for (Field f : fields(clazz)) {
            Object value = get(f, object);
            if (value instanceof RealmModel) {
                value = copy((RealmModel) value, done, in);
            } else if (value instanceof RealmList || (in && value == null && f.getType() == RealmList.class)) {
                RealmList<RealmModel> list = new RealmList<>();
                if (value != null) {
                    for (Object element : (RealmList<?>) value) {
                        list.add((RealmModel) copy((RealmModel) element, done, in));
                    }
                }
                value = list;
            }
            set(f, target, value);
        }
        return target;
    }

    private static RealmModel newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmModel) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /** The stored fields of a model class: its own and inherited instance fields, less @Ignore ones. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                            && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
