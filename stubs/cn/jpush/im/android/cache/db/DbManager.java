// Stand-in for the instant-messaging SDK's database owner (cn.jpush.im.android.cache.db.DbManager): one
// SQLite database per application, opened on first use. Its tables are made by the SDK's own SQL.
package cn.jpush.im.android.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbManager {
    private static DbManager instance;
    private final DbSession session;

    private DbManager(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "im_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        session = new DbSession(helper);
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public DbSession getSession() {
        return session;
    }
}
