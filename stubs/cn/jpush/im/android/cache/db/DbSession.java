// Stand-in for the instant-messaging SDK's database session (cn.jpush.im.android.cache.db.DbSession): the
// SQLite calls the SDK makes, each also as a Task run on the session's own thread after a given task.
package cn.jpush.im.android.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class DbSession {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-db");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final SQLiteOpenHelper helper;

    DbSession(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        return db().query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    public long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs) > 0;
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs) > 0;
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    public Task<Long> insertAsync(Task<?> after, final String table, final ContentValues values) {
        return after(after, new Callable<Long>() {
            @Override
            public Long call() {
                return insert(table, values);
            }
        });
    }

    public Task<Boolean> updateAsync(Task<?> after, final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return after(after, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update(table, values, whereClause, whereArgs);
            }
        });
    }

    public Task<Boolean> deleteAsync(Task<?> after, final String table, final String whereClause, final String[] whereArgs) {
        return after(after, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delete(table, whereClause, whereArgs);
            }
        });
    }

    public Task<Cursor> rawQueryAsync(Task<?> after, final String sql, final String[] selectionArgs) {
        return after(after, new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return rawQuery(sql, selectionArgs);
            }
        });
    }

    public Task<Cursor> queryAsync(Task<?> after, final String table, final String selection, final String[] selectionArgs) {
        return after(after, new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return query(table, null, selection, selectionArgs, null, null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <R> Task<R> after(Task<?> previous, final Callable<R> work) {
        return ((Task<Object>) previous).continueWithTask(new AsyncCallback<Object, Task<R>>() {
            @Override
            public Task<R> then(Task<Object> task) {
                return Task.call(work, EXECUTOR);
            }
        });
    }
}
