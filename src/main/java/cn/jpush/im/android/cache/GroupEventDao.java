/*
 * Stores group member-added events in one table, keyed by group id. Each row holds an event id, a
 * "first id" value and three lists (user names, display names, user ids) kept as JSON text. Reads
 * go through DbHelper.queryCursor into small parsers that close the cursor on every path. Writes
 * use DbHelper's async insert, update and delete. insertOrUpdateEvent chains an async existence
 * check into either an update or an insert. The public methods and both write helpers check their
 * own FeatureFlags key and fall back to null, 0, false or a finished Task when it is off.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.cache.db.DbManager;
import cn.jpush.im.android.conversation.GroupEvent;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;

import java.util.ArrayList;
import java.util.List;

public final class GroupEventDao {
    /**
     * Nineteen entries read by index. 3 is the table, 6 the group-id selection, and 2, 4, 7, 8, 9
     * and 18 are column names shared by reads and writes. 1 is the log tag and 0 and 17 log
     * prefixes. The rest are flag keys, with 11 used as a prefix joined to the table name.
     */
    static final String[] strings;

    /**
     * Returns null for a null or empty cursor and builds an event from the first row only. The
     * cursor is closed in every branch, including when JSON parsing throws.
     */
    private static GroupEvent parseEvent(Cursor cursor, long groupId) {
        GroupEvent groupEvent = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext() && cursor != null) {
                    // Columns are looked up by name, so these keys must match the ones
                    // insertEventRow and updateEventRow write.
                    long eventId = cursor.getLong(cursor.getColumnIndex(strings[8]));
                    String userNamesJson = cursor.getString(cursor.getColumnIndex(strings[9]));
                    String userIdsJson = cursor.getString(cursor.getColumnIndex(strings[7]));
                    String displayNamesJson = cursor.getString(cursor.getColumnIndex(strings[4]));
                    // The TypeToken keeps the element type, so names come back as String lists and
                    // ids as Long lists, the same shapes toJson wrote.
                    List userNames = JsonUtils.fromJson(userNamesJson, new com.google.gson.reflect.TypeToken<List<String>>() {
                    });
                    List userIds = JsonUtils.fromJson(userIdsJson, new com.google.gson.reflect.TypeToken<List<Long>>() {
                    });
                    List displayNames = JsonUtils.fromJson(displayNamesJson, new com.google.gson.reflect.TypeToken<List<String>>() {
                    });
                    // The type is always group_member_added, whatever was stored. A null id list
                    // becomes an empty list, while null name lists are passed through unchanged.
                    groupEvent = userIds != null ? new GroupEvent(groupId, eventId, EventNotificationContent.EventNotificationType.group_member_added, userNames, displayNames, userIds) : new GroupEvent(groupId, eventId, EventNotificationContent.EventNotificationType.group_member_added, userNames, displayNames, new ArrayList());
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return groupEvent;
    }

    /**
     * Yields 0 for a null cursor, no rows, or a first row without a value to read. Later rows are
     * ignored and the cursor is always closed.
     */
    private static long readFirstId(Cursor cursor) {
        long firstId = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    firstId = cursor.getLong(cursor.getColumnIndex(strings[2]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return firstId;
    }

    /**
     * Only an insert writes the group-id column (strings[18]); the update path instead matches it
     * through the where clause. When disabled it returns 0L, which insertOrUpdateEvent turns into
     * false.
     */
    private static Task insertEventRow(long groupId, long firstId, GroupEvent groupEvent) {
        if (!FeatureFlags.isEnabled(strings[16])) {
            return Task.forResult(0L);
        }
        Logger.debug(strings[1], strings[17] + groupId);
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[18], Long.valueOf(groupId));
        contentValues.put(strings[2], Long.valueOf(firstId));
        contentValues.put(strings[8], Long.valueOf(groupEvent.getEventId()));
        contentValues.put(strings[9], JsonUtils.toJson(groupEvent.getUserNames()));
        contentValues.put(strings[4], JsonUtils.toJson(groupEvent.getDisplayNames()));
        contentValues.put(strings[7], JsonUtils.toJson(groupEvent.getUserIds()));
        // DbHelper applies a second, per-table flag here, so the insert can still be skipped with
        // 0L after this method's own flag passed.
        return DbHelper.insertAsync(strings[3], contentValues);
    }

    /**
     * Rewrites the event id, first id and the three JSON lists in every row whose group id
     * matches. The group id itself is not rewritten.
     */
    private static Task updateEventRow(long groupId, long firstId, GroupEvent groupEvent) {
        if (!FeatureFlags.isEnabled(strings[5])) {
            return Task.forResult(false);
        }
        Logger.debug(strings[1], strings[0] + groupId);
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[8], Long.valueOf(groupEvent.getEventId()));
        contentValues.put(strings[2], Long.valueOf(firstId));
        contentValues.put(strings[9], JsonUtils.toJson(groupEvent.getUserNames()));
        contentValues.put(strings[4], JsonUtils.toJson(groupEvent.getDisplayNames()));
        contentValues.put(strings[7], JsonUtils.toJson(groupEvent.getUserIds()));
        // Disabled or not, the result is a Boolean Task, so both branches of insertOrUpdateEvent
        // yield Task<Boolean>.
        return DbHelper.updateAsync(strings[3], contentValues, strings[6], new String[]{String.valueOf(groupId)});
    }

    /**
     * Gated twice: by strings[15] here and by DbHelper's per-table read flag. Either one off, or
     * no matching row, gives null.
     */
    public static GroupEvent getGroupEvent(long groupId) {
        return !FeatureFlags.isEnabled(strings[15]) ? null : parseEvent(DbHelper.queryCursor(strings[3], null, strings[6], new String[]{String.valueOf(groupId)}, null, null), groupId);
    }

    /**
     * Projects only the first-id column. Returns 0 when disabled or when no row exists, so callers
     * cannot tell a missing row from a stored 0.
     */
    public static Long findFirstId(long groupId) {
        return !FeatureFlags.isEnabled(strings[12]) ? 0L : Long.valueOf(readFirstId(DbHelper.queryCursor(strings[3], new String[]{strings[2]}, strings[6], new String[]{String.valueOf(groupId)}, null, null)));
    }

    /**
     * Only the row count matters. The cursor is closed either way, and a null cursor counts as no
     * rows.
     */
    private static boolean hasRows(Cursor cursor) {
        boolean found = false;
        if (cursor != null && cursor.getCount() > 0) {
            found = true;
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * False when the flag is off, when the table's read flag in DbHelper is off, or when no row
     * matches.
     */
    public static boolean hasEvent(long groupId) {
        return FeatureFlags.isEnabled(strings[13]) && hasRows(DbHelper.queryCursor(strings[3], null, strings[6], new String[]{String.valueOf(groupId)}, null, null));
    }

    /**
     * Decides between update and insert by an async row-count check for the group id. For example,
     * no row leads to an insert; a new row id of 5 gives true, while a skipped insert returning 0
     * gives false. An existing row leads to an update, and its Boolean is passed on as is.
     */
    public static Task<Boolean> insertOrUpdateEvent(final long groupId, final long firstId, final GroupEvent groupEvent) {
        Task task;
        // With this flag off the existence check is skipped and treated as false, so the chain
        // continues into the insert path rather than stopping.
        if (!FeatureFlags.isEnabled(strings[10])) {
            task = Task.forResult(false);
        } else {
            String table = strings[3];
            String selection = strings[6];
            String[] selectionArgs = {String.valueOf(groupId)};
            // Calls the session's queryAsync directly instead of DbHelper but mirrors its
            // per-table gate. When that gate is off the result is a null cursor, which hasRows
            // maps to false.
            task = (!FeatureFlags.isEnabled(strings[11] + table)
                    ? Task.forResult((Object) null)
                    : DbManager.getInstance(AppContext.context).getSession()
                    .queryAsync(Task.forResult((Object) null), table, selection, selectionArgs)).onSuccess(new AsyncCallback() {
                @Override
                public Object then(Task cursorTask) throws Exception {
                    // hasRows closes the cursor, so no cursor escapes this step.
                    return hasRows((Cursor) cursorTask.getResult());
                }
            });
        }
        // Update the row when it exists, otherwise insert a new one.
        return task.onSuccessTask(new AsyncCallback() {
            @Override
            public Object then(Task existsTask) throws Exception {
                // onSuccessTask lets each branch return its own Task, so the chain finishes when
                // the chosen write finishes.
                return ((Boolean) existsTask.getResult()).booleanValue() ? updateEventRow(groupId, firstId, groupEvent)
                        : insertEventRow(groupId, firstId, groupEvent).onSuccess(new AsyncCallback() {
                    @Override
                    public Object then(Task insertTask) throws Exception {
                        // An insert returns a row id above 0 on success, so a result of 0 or less,
                        // including a skipped insert, becomes false.
                        return Boolean.valueOf(((Long) insertTask.getResult()).longValue() > 0L);
                    }
                });
            }
        });
    }

    /**
     * Removes every row matching the group id, gated by strings[14] and DbHelper's per-table
     * delete flag. Disabled yields false.
     */
    public static Task<Boolean> deleteByGroupId(long groupId) {
        return !FeatureFlags.isEnabled(strings[14]) ? Task.forResult(false)
                : DbHelper.deleteAsync(strings[3], strings[6], new String[]{String.valueOf(groupId)});
    }

    // Decodes the obfuscated string table.
    static {
        // One slot per index of strings. This block works like DbHelper's but uses its own five
        // XOR key values.
        String[] decoded = new String[19];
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
                        // The key repeats every five characters, chosen by the character's
                        // position.
                        switch (keyPos % 5) {
                            case 0:
                                key = 123;
                                break;
                            case 1:
                                key = 76;
                                break;
                            case 2:
                                key = 61;
                                break;
                            case 3:
                                key = 115;
                                break;
                            default:
                                key = 72;
                                break;
                        }
                        // Each character is replaced in place, so the array holds the finished
                        // text once pos reaches its length.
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
                    // step starts at -1, so the default branch stores slot 0. Cases 0 to 16 store
                    // slots 1 to 17, and case 17 stores slot 18 and publishes the array.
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
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            decoded[index] = value;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue outer;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            encoded = "";
                            step = 15;
                            continue outer;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            encoded = "";
                            step = 16;
                            continue outer;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            encoded = "";
                            step = 17;
                            continue outer;
                        case 17:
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
