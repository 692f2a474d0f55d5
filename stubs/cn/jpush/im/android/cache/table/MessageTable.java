// Stand-in for the instant-messaging SDK's definition of a conversation's roaming record table
// (cn.jpush.im.android.cache.table.MessageTable): the ids and times of the server messages already
// taken in. The column names are the stand-in's own (the SDK's are among its blanked strings).
package cn.jpush.im.android.cache.table;

public final class MessageTable {
    private MessageTable() {
    }

    public static String createSql(String table) {
        return "CREATE TABLE IF NOT EXISTS " + table + " (server_message_id INTEGER PRIMARY KEY, create_time INTEGER)";
    }
}
