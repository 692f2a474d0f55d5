/*
 * Static gateway from the cache classes to the database session that DbManager hands out. Each
 * method first asks FeatureFlags whether a key built from an entry of strings is enabled, often
 * with the table name appended, and when it is not, returns null, 0, false or an already-finished
 * Task without touching the database. The synchronous methods call the session directly. The async
 * ones give the session an already-finished Task to chain from and return the session's Task.
 * runInTransaction wraps a caller's work in begin and end transaction on DbSession.EXECUTOR.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.cache.db.DbManager;
import cn.jpush.im.android.cache.db.DbSession;
import cn.jpush.im.android.message.FeatureFlags;

import java.util.concurrent.Callable;

public final class DbHelper {
    /**
     * Nine flag keys or key prefixes, read by index. Slot 7 gates both raw-query methods and slot
     * 8 gates both delete methods, so one flag switches the sync and async variant together.
     */
    private static final String[] strings;

    /**
     * runInTransaction throws away the Task that run() returns and marks success as soon as run()
     * itself returns, so only work done before run() returns is inside the transaction.
     */
    public interface Transaction {
        Task<Void> run();
    }

    /**
     * The flag key is strings[1] plus the table name, so reads can be switched off per table.
     * Callers must handle a null cursor.
     */
    protected static Cursor queryCursor(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        return !FeatureFlags.isEnabled(strings[1] + table) ? null
                : DbManager.getInstance(AppContext.context).getSession().query(table, columns, selection, selectionArgs, groupBy, orderBy);
    }

    public static Task<Void> runInTransaction(final Transaction transaction) {
        // When disabled the transaction object is never invoked, and the returned Task just yields
        // null.
        if (!FeatureFlags.isEnabled(strings[2])) {
            return Task.forResult(null);
        }
        return Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DbSession session = DbManager.getInstance(AppContext.context).getSession();
                // Begin, success mark and end all go to the same session object fetched once
                // above.
                session.beginTransaction();
                try {
                    transaction.run();
                    // Reached only if run() does not throw, so an exception skips the success mark
                    // while the finally block still ends the transaction.
                    session.setTransactionSuccessful();
                    return null;
                } finally {
                    session.endTransaction();
                }
            }
        }, DbSession.EXECUTOR);
    }

    /**
     * Disabled yields 0L. GroupEventDao counts only a result above 0 as a successful insert, so a
     * switched-off table reads as a failed insert.
     */
    protected static Task<Long> insertAsync(String table, ContentValues values) {
        return FeatureFlags.isEnabled(strings[6] + table) ? DbManager.getInstance(AppContext.context).getSession().insertAsync(Task.forResult((Object) null), table, values) : Task.forResult(0L);
    }

    /**
     * Key is strings[5] plus the table. Disabled yields false.
     */
    protected static Task<Boolean> updateAsync(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return FeatureFlags.isEnabled(strings[5] + table) ? DbManager.getInstance(AppContext.context).getSession().updateAsync(Task.forResult((Object) null), table, values, whereClause, whereArgs) : Task.forResult(false);
    }

    protected static Task<Boolean> deleteAsync(String table, String whereClause, String[] whereArgs) {
        return FeatureFlags.isEnabled(strings[8] + table) ? DbManager.getInstance(AppContext.context).getSession().deleteAsync(Task.forResult((Object) null), table, whereClause, whereArgs) : Task.forResult(false);
    }

    /**
     * Not table-specific: a single flag covers every raw SQL query, and disabled yields a null
     * cursor.
     */
    protected static Task<Cursor> queryAsync(String sql, String[] selectionArgs) {
        return !FeatureFlags.isEnabled(strings[7]) ? Task.forResult(null) : DbManager.getInstance(AppContext.context).getSession().rawQueryAsync(Task.forResult((Object) null), sql, selectionArgs);
    }

    /**
     * Silently does nothing when disabled, so the caller gets no sign the statement was skipped.
     */
    protected static void execSql(String sql) {
        if (FeatureFlags.isEnabled(strings[0])) {
            DbManager.getInstance(AppContext.context).getSession().execSQL(sql);
        }
    }

    protected static long insertRow(String table, ContentValues values) {
        if (FeatureFlags.isEnabled(strings[3] + table)) {
            return DbManager.getInstance(AppContext.context).getSession().insert(table, values);
        }
        return 0L;
    }

    protected static Cursor queryRows(String sql, String[] selectionArgs) {
        if (FeatureFlags.isEnabled(strings[7])) {
            return DbManager.getInstance(AppContext.context).getSession().rawQuery(sql, selectionArgs);
        }
        return null;
    }

    /**
     * Short-circuit: the session is never fetched when the per-table flag is off.
     */
    public static boolean updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return FeatureFlags.isEnabled(new StringBuilder(strings[4]).append(table).toString()) && DbManager.getInstance(AppContext.context).getSession().update(table, values, whereClause, whereArgs);
    }

    protected static boolean deleteRows(String table, String whereClause, String[] whereArgs) {
        return FeatureFlags.isEnabled(strings[8] + table) && DbManager.getInstance(AppContext.context).getSession().delete(table, whereClause, whereArgs);
    }

    // Decodes the obfuscated string table.
    static {
        // One slot per index of strings. The outer loop fills them in order and publishes the
        // array only after the last one.
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int step = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int phase = length <= 1 ? 0 : 1;
            while (true) {
                if (phase == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        // The XOR key cycles through five fixed values by character position
                        // modulo 5.
                        switch (keyPos % 5) {
                            case 0:
                                key = 103;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 73;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 1;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    phase = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // step starts at -1, so the default branch stores slot 0. Cases 0 to 6 store
                    // slots 1 to 7, and case 7 stores slot 8, assigns strings and leaves the loop.
                    switch (step) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            decoded[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
}
