/*
 * Reads and writes conversation rows through DbHelper, taking the table name, column names, SQL
 * fragments and log text from a static string table filled when the class loads. Lookups match on
 * conversation type and target id, and every type except group also matches the target app key;
 * buildWhereClause and buildWhereArgs are paired at each call site so placeholder and argument
 * counts agree. openConversation returns a cached conversation or builds a new one, creates its
 * tables, resolves its title, and upserts its row either inline or through a task chain ending in
 * ConversationUpsertCallback. Every read maps rows through conversationFromCursor, which can also
 * backfill a missing app key and start user or group info requests.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.cache.table.MessageTable;
import cn.jpush.im.android.conversation.GroupEvent;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationStore {
    private static final String[] strings;
    private static final Object lock;

    /**
     * With an empty or null where the base query runs with no filter; readCount consumes and
     * closes the cursor and yields 0 when no row comes back.
     */
    public static int countConversations(String where, String[] whereParams) {
        String query = strings[14];
        if (!TextUtils.isEmpty(where)) {
            query += strings[31] + where;
        }
        return readCount(DbHelper.queryRows(query, whereParams));
    }

    /**
     * Returns -1 instead of throwing for an empty or non-numeric id, logging a warning either way;
     * conversationFromCursor compares against -1 to skip the group check.
     */
    private static long parseLongId(String targetId) {
        long result = -1L;
        try {
            if (!TextUtils.isEmpty(targetId)) {
                result = Long.parseLong(targetId);
            } else {
                Logger.warn(strings[4], strings[35] + targetId);
            }
        } catch (NumberFormatException e) {
            Logger.warn(strings[4], strings[36]);
        }
        return result;
    }

    /**
     * Builds a full row for insert or update. The avatar column is written only when the file
     * exists, so an update with no file leaves any stored path as it was. Latest-message columns
     * come from the latest message when there is one, with text stored only for text content; with
     * no latest message they default to text type, empty text and the conversation's own last
     * message date. The cast assumes getLatestMessage returns a MessageImpl.
     */
    private static ContentValues toContentValues(LocalConversation conversation) {
        ContentValues values = new ContentValues();
        values.put(strings[51], conversation.getId());
        values.put(strings[42], conversation.getType().toString());
        values.put(strings[41], conversation.getTargetId());
        values.put(strings[11], conversation.getUnReadMsgCnt());
        values.put(strings[45], conversation.getMyAppKey());
        values.put(strings[47], conversation.getTitle());
        values.put(strings[44], conversation.getTargetAppKey());
        File avatar = conversation.getAvatarFile();
        if (avatar != null && avatar.exists()) {
            values.put(strings[0], avatar.getAbsolutePath());
        }
        MessageImpl latestMessage = (MessageImpl) conversation.getLatestMessage();
        if (latestMessage != null) {
            values.put(strings[50], latestMessage.getContentType().toString());
            // compareTo returning 0 on an enum means the same constant, so only text messages
            // reach the TextContent cast.
            if (latestMessage.getContentType().compareTo(ContentType.text) == 0) {
                TextContent textContent = (TextContent) latestMessage.getContent();
                values.put(strings[49], textContent.getText());
            } else {
                values.put(strings[49], "");
            }
            values.put(strings[48], latestMessage.getCreateTime());
        } else {
            values.put(strings[50], ContentType.text.toString());
            values.put(strings[49], "");
            values.put(strings[48], conversation.getLastMsgDate());
        }
        return values;
    }

    /**
     * Only updates existing rows matched by type, target id and, for non-group types, app key; it
     * never inserts, so a target with no row is left without one. A disabled flag or a null
     * targetId or values yields a task whose result is false, with no query.
     */
    protected static Task<Boolean> saveValues(ConversationType type, String targetId, String targetAppKey, ContentValues values) {
        if (!FeatureFlags.isEnabled(strings[37]))
            return Task.forResult(false);
        if (targetId == null || values == null) {
            Logger.error(strings[4], strings[38] + type + strings[32] + targetId);
            return Task.forResult(false);
        }
        String where = buildWhereClause(type);
        String[] whereParams = buildWhereArgs(type, targetId, targetAppKey);
        return DbHelper.updateAsync(strings[18], values, where, whereParams);
    }

    /**
     * A null message resets the columns to text type, empty text and time 0, unlike
     * toContentValues, which falls back to the conversation's last message date.
     */
    protected static Task<Boolean> updateLatestMessage(ConversationType type, String targetId, String targetAppKey, Message msg) {
        ContentValues values = new ContentValues();
        if (msg != null) {
            values.put(strings[50], msg.getContentType().toString());
            if (ContentType.text == msg.getContentType()) {
                TextContent textContent = (TextContent) msg.getContent();
                values.put(strings[49], textContent.getText());
            } else {
                values.put(strings[49], "");
            }
            values.put(strings[48], msg.getCreateTime());
        } else {
            values.put(strings[50], ContentType.text.toString());
            values.put(strings[49], "");
            values.put(strings[48], 0);
        }
        return saveValues(type, targetId, targetAppKey, values);
    }

    /**
     * Stores newPath as given, with no existence check, unlike toContentValues.
     */
    protected static Task<Boolean> updateAvatarPath(ConversationType type, String targetId, String targetAppKey, String newPath) {
        ContentValues values = new ContentValues();
        values.put(strings[0], newPath);
        return saveValues(type, targetId, targetAppKey, values);
    }

    /**
     * A null type or id 0 returns null with no query. The id is matched as a string against the
     * target id column with no app key, so id 123 gives params {type.toString(), "123"}.
     */
    protected static LocalConversation findConversationById(ConversationType type, long id) {
        if (type == null || 0L == id) {
            return null;
        }
        String where = SqlUtils.buildWhere(new String[]{strings[42], strings[41]});
        String[] whereParams = new String[]{type.toString(), String.valueOf(id)};
        //根据conversation type 跟 id 构建where 跟param 字段，然后进行查询。
        return queryConversation(where, whereParams);
    }


    /**
     * A conversation created here gets the current time as its last message date, no preset title
     * and asynchronous persistence.
     */
    protected static LocalConversation getOrCreateConversation(ConversationType type, String targetId, String targetAppKey) {
        long lastMsgDate = FeatureFlags.currentTime();
        return openConversation(type, targetId, targetAppKey, null, lastMsgDate, true);
    }

    protected static LocalConversation openConversation(ConversationType type, String targetId, String targetAppKey, String title, long lastMsgDate, boolean performAsync) {
        // When the flag is off no conversation is looked up or created and callers get null.
        if (!FeatureFlags.isEnabled(strings[25], null))
            return null;

        if (type == null || TextUtils.isEmpty(targetId)) {
            Logger.warn(strings[4], strings[27] + type + strings[17] + targetId);
            return null;
        }

        // A single conversation with no app key takes this app's key, so the cache lookup and the
        // stored row both carry a non-empty key.
        if (ConversationType.single == type && TextUtils.isEmpty(targetAppKey)) {
            targetAppKey = JCoreInterface.getAppKey();
        }

        // Holding the lock across lookup and creation stops two concurrent calls for the same
        // target from both missing the cache and creating the conversation twice.
        synchronized (lock) {
            LocalConversation conversation = ConversationCache.getInstance().getOrFetchConversation(type, targetId, targetAppKey);
            //根据类型，targetId,appKey 去查找conversation
            if (conversation == null) {
                conversation = new LocalConversation();
                conversation.setType(type);
                conversation.setTargetId(targetId);
                conversation.setLastMsgDate(lastMsgDate);
            } else {
                // An existing conversation is returned as is; title, last message date and the
                // stored row are not touched.
                return conversation;
            }
            conversation.setTargetAppKey(targetAppKey);

            // Table names derive from hash codes: my app key is the prefix plus abs(hashCode) of
            // the conversation id, and my username is the prefix plus abs(hashCode) of targetId +
            // targetAppKey. For target "a" and key "b", "ab".hashCode() is 97*31+98 = 3105, giving
            // suffix "3105". conversationFromCursor recomputes the username the same way.
            String appKeyHashCode = String.valueOf(Math.abs(conversation.getId().hashCode()));
            String userNameHashCode = String.valueOf(Math.abs((conversation.getTargetId() + conversation.getTargetAppKey()).hashCode()));
            conversation.setMyAppKey(strings[20] + appKeyHashCode);
            conversation.setMyUsername(strings[28] + userNameHashCode);
            Logger.debug(strings[4], strings[22] + conversation.getMyUsername());

            // Both tables are created before the pending group event below is inserted into this
            // conversation.
            String createSql = strings[21] + conversation.getMyAppKey() + strings[29];
            DbHelper.execSql(createSql);
            DbHelper.execSql(MessageTable.createSql(conversation.getMyUsername()));

            resolveDisplayName(conversation, title);
            if (ConversationType.group == conversation.getType()) {
                // The group target id must be numeric here; Long.parseLong throws
                // NumberFormatException otherwise.
                long gid = Long.parseLong(conversation.getTargetId());
                if (GroupEventDao.hasEvent(gid)) {
                    GroupEvent event = GroupEventDao.getGroupEvent(gid);
                    // The stored event is inserted as a received message whose time is 1000 times
                    // the first stored id for the group. The events are deleted only when the
                    // insert returns a message, so a failed insert keeps them.
                    Message eventMessage = conversation.insertReceivedMessage(event, "", strings[15], "", 1000L * GroupEventDao.findFirstId(gid), 0L, "");
                    if (eventMessage != null) {
                        GroupEventDao.deleteByGroupId(gid);
                    }
                }
            }

            // The count query's result passes through QueryCountCallback, then UnreadCheckCallback
            // turns it into "row exists", and ConversationUpsertCallback updates or inserts. A
            // disabled flag or a missing type or target yields false, which leads to an insert.
            // The chain is not awaited, so the conversation is returned before its row is written.
            if (performAsync) {
                ContentValues values = toContentValues(conversation);
                ConversationType convType = conversation.getType();
                String convTargetId = conversation.getTargetId();
                final String convTargetAppKey = conversation.getTargetAppKey();
                Task task;
                if (!FeatureFlags.isEnabled(strings[19])) {
                    task = Task.forResult(false);
                } else if (convType != null && convTargetId != null) {
                    String query = strings[14];
                    String where = buildWhereClause(convType);
                    String[] whereParams = buildWhereArgs(convType, convTargetId, convTargetAppKey);
                    if (!TextUtils.isEmpty(where)) {
                        query += strings[31] + where;
                    }
                    task = DbHelper.queryAsync(query, whereParams).continueWith(new QueryCountCallback()).continueWith(new UnreadCheckCallback());
                } else {
                    Logger.error(strings[4], strings[30] + convType + strings[17] + convTargetId + strings[16] + convTargetAppKey);
                    task = Task.forResult(false);
                }
                task.continueWithTask(new ConversationUpsertCallback(values, conversation));
            } else {
                // Same existence check as the async branch, run inline; with the flag off exists
                // stays false and the row is inserted.
                boolean exists = false;

                ContentValues values = toContentValues(conversation);
                ConversationType convType = conversation.getType();
                String convTargetId = conversation.getTargetId();
                final String convTargetAppKey = conversation.getTargetAppKey();
                if (FeatureFlags.isEnabled(strings[26])) {
                    if (convType == null || convTargetId == null) {
                        Logger.error(strings[4], strings[24] + convType + strings[17] + convTargetId + strings[16] + convTargetAppKey);
                    } else {
                        /*
                         * 检测一个targetId在本地是否已经存在
                         */
                        exists = countConversations(buildWhereClause(convType), buildWhereArgs(convType, convTargetId, convTargetAppKey)) > 0;
                    }
                }

                if (exists) {
                    // The update matches the row by conversation id, not by the type and target
                    // clause used for the existence check.
                    DbHelper.updateRows(strings[18], values, strings[23], new String[]{conversation.getId()});
                } else {
                    DbHelper.insertRow(strings[18], values);
                }
            }
            return conversation;
        }
    }

    /**
     * Group rows match type and target id; every other type, null included, also matches target
     * app key, so the args must come from buildWhereArgs with the same type.
     */
    private static String buildWhereClause(ConversationType type) {
        return ConversationType.group == type
                ? SqlUtils.buildWhere(new String[]{strings[42], strings[41]})
                : SqlUtils.buildWhere(new String[]{strings[42], strings[41], strings[44]});
    }//根据群组或者单聊构建conversation字段

    /**
     * Reads the column that toContentValues fills from getMyAppKey, one value per row, with no
     * filter or ordering.
     */
    public static List<String> listAllIds() {
        String column = strings[45];

        return readIdList(DbHelper.queryCursor(strings[18], new String[]{column}, null, null, null, null));
    }

    /**
     * Returns an empty list for a null or empty cursor and closes the cursor on every path.
     */
    private static List<String> readIdList(Cursor cursor) {
        String column = strings[45];
        List<String> idList = new ArrayList<String>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return idList;
        }
        try {
            for (; cursor.moveToNext(); ) {
                String id = cursor.getString(cursor.getColumnIndex(column));
                idList.add(id);
            }
            return idList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Appends to and returns the caller's list. The cast is unchecked, so T must be a supertype of
     * LocalConversation or a ClassCastException appears where the caller reads the list.
     */
    private static <T extends Conversation> List<T> fillConversations(Cursor cursor, List<T> list) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
        try {
            for (; cursor.moveToNext(); ) {
                Conversation conversation = conversationFromCursor(cursor);
                list.add((T) conversation);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads every column of every row ordered by strings[43]; each row goes through
     * conversationFromCursor, so one call can start an app key backfill and info requests for many
     * rows.
     */
    protected static <T extends Conversation> List<T> getAllConversations(List<T> list) {
        final String table = strings[18];
        String order = strings[43];

        Cursor cursor = DbHelper.queryCursor(table, null, null, null, order, null);
        return fillConversations(cursor, list);
    }

    /**
     * Returns the value in column strings[13] of the last row, or 0 when there are no rows, and
     * closes the cursor on every path.
     */
    static int readCount(Cursor cursor) {
        String column = strings[13];
        int count = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();//如果为空，直接关闭cursor
            }
            Logger.debug(strings[4], strings[12] + count);
            return count;//返回0
        }
        try {
            for (; cursor.moveToNext(); ) {
                count = cursor.getInt(cursor.getColumnIndex(column));
            }
        } finally {
            cursor.close();
        }
        Logger.debug(strings[4], strings[12] + count);
        return count;
    }

    /**
     * Title priority for single: a given title, then the user's note name, then nickname, then
     * targetId; an unknown user skips to title or targetId. The avatar path is set only for a
     * known single user whose avatar file exists. Group: title, then group name, then
     * GroupInfoManager.buildTitle when group info exists, then targetId. A non-numeric group id
     * throws in Long.parseLong.
     */
    private static void resolveDisplayName(LocalConversation conversation, String title) {
        ConversationType type = conversation.getType();
        String targetId = conversation.getTargetId();
        String targetAppKey = conversation.getTargetAppKey();
        if (ConversationType.single == type) {
            UserInfo userInfo = UserDao.getUserByNameAndAppKey(targetId, targetAppKey);
            //according to targetId and targetAppKey, get the userInfo.
            if (userInfo != null) {
                if (!TextUtils.isEmpty(title)) {
                    Logger.debug(strings[4], strings[7] + title);
                    conversation.setTitle(title);
                } else if (!TextUtils.isEmpty(userInfo.getNotename())) {
                    Logger.debug(strings[4], strings[10] + userInfo.getNotename());
                    conversation.setTitle(userInfo.getNotename());
                } else if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    Logger.debug(strings[4], strings[6] + userInfo.getNickname());
                    conversation.setTitle(userInfo.getNickname());
                    //when user has nickName, then set nickName as title.
                } else {
                    Logger.debug(strings[4], strings[1]);
                    conversation.setTitle(targetId);
                    //if nickname not exist, just set targetId as title.
                }
                File avatar = userInfo.getAvatarFile();
                if (avatar != null && avatar.exists()) {
                    Logger.debug(strings[4], strings[5] + avatar.getAbsolutePath());
                    conversation.setAvatarPath(avatar.getAbsolutePath());
                }
            } else if (!TextUtils.isEmpty(title)) {
                Logger.debug(strings[4], strings[7] + title);
                conversation.setTitle(title);
            } else {
                Logger.debug(strings[4], strings[8]);
                conversation.setTitle(targetId);
            }
        } else if (ConversationType.group == type) {
            long groupId = Long.parseLong(conversation.getTargetId());
            GroupInfo groupInfo = GroupInfoManager.getGroupInfo(groupId);
            if (!TextUtils.isEmpty(title)) {
                Logger.debug(strings[4], strings[7] + title);
                conversation.setTitle(title);
                //when title is exist, set title as title.
            } else if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                Logger.debug(strings[4], strings[9] + groupInfo.getGroupName());
                conversation.setTitle(groupInfo.getGroupName());
                //set groupName as title.
            } else if (groupInfo != null) {
                Logger.debug(strings[4], strings[2]);
                // Title is empty at this point, so buildTitle receives it as null or empty.
                conversation.setTitle(GroupInfoManager.buildTitle(groupId, title));
            } else {
                Logger.debug(strings[4], strings[3]);
                conversation.setTitle(targetId);
            }
        }
    }

    /**
     * Reads only the unread column of the rows matching type, target and, for non-group types, app
     * key.
     */
    protected static int getUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        final String table = strings[18];
        String column = strings[11];

        Cursor cursor = DbHelper.queryCursor(table, new String[]{column},
                buildWhereClause(type), buildWhereArgs(type, targetId, targetAppKey), null, null);
        return readUnreadCount(cursor);
    }

    /**
     * Returns the last row's unread value, or 0 for a null or empty cursor, and closes the cursor
     * on every path.
     */
    private static int readUnreadCount(Cursor cursor) {
        String column = strings[11];
        int count = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return count;//return 0 when no unreadCount.
        }
        try {
            for (; cursor.moveToNext(); ) {
                count = cursor.getInt(cursor.getColumnIndex(column));
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Goes through saveValues, so the reset is asynchronous, gated by the same flag, and touches
     * only an existing row.
     */
    protected static Task<Boolean> clearUnreadCount(ConversationType type, String targetId, String targetAppKey) {
        ContentValues values = new ContentValues();
        values.put(strings[11], 0);//reset unreadCount
        return saveValues(type, targetId, targetAppKey, values);
    }

    protected static Task<Boolean> updateTitle(ConversationType type, String targetId, String targetAppKey, String newTitle) {
        ContentValues values = new ContentValues();
        values.put(strings[47], newTitle);//set title for the conversation
        return saveValues(type, targetId, targetAppKey, values);
    }

    /**
     * The conversation is read before deleting because its my app key, needed to delete its
     * messages, lives in the row being removed. Messages are deleted only when the row delete
     * reports true and the conversation was found.
     */
    protected static Task<Boolean> deleteConversation(ConversationType type, String targetId, String targetAppKey) {
        if (type == null || targetId == null) {
            Logger.error(strings[4], strings[34] + type + strings[32] + targetId + strings[33] + targetAppKey);
            return Task.forResult(false);
        }
        final LocalConversation conversationToDelete = getConversation(type, targetId, targetAppKey);
        String where = buildWhereClause(type);
        String[] whereParams = buildWhereArgs(type, targetId, targetAppKey);
        return DbHelper.deleteAsync(strings[18], where, whereParams).continueWith(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                if ((Boolean) task.getResult() && conversationToDelete != null) {
                    String myAppKey = conversationToDelete.getMyAppKey();
                    if (myAppKey != null) {
                        MessageDao.deleteAllMessages(myAppKey);
                    }
                }
                // The chained task yields true whether or not the row delete succeeded.
                return true;
            }
        });
    }

    /**
     * Synchronous read returning the first matching row in strings[43] order, or null for a null
     * type or target, a disabled flag or no match.
     */
    protected static LocalConversation getConversation(ConversationType type, String targetId, String targetAppKey) {
        if (type == null || targetId == null) {
            Logger.error(strings[4], strings[40] + type + strings[17] + targetId + strings[16] + targetAppKey);
            return null;
        }

        String where = buildWhereClause(type);//build where and whereParams.
        String[] whereParams = buildWhereArgs(type, targetId, targetAppKey);
        return queryConversation(where, whereParams);
    }

    /**
     * Group gives {type.toString(), targetId}; any other type gives {type.toString(), targetId,
     * targetAppKey}, matching the three placeholders of buildWhereClause.
     */
    private static String[] buildWhereArgs(ConversationType type, String targetId, String targetAppKey) {
        return ConversationType.group == type
                ? new String[]{type.toString(), targetId}
                : new String[]{type.toString(), targetId, targetAppKey};
    }

    private static LocalConversation queryConversation(String where, String[] whereParams) {
        final String table = strings[18];
        String orderBy = strings[43];
        if (!FeatureFlags.isEnabled(strings[46]))
            return null;
        Cursor cursor = DbHelper.queryCursor(table, null, where, whereParams, orderBy, null);
        return readFirstConversation(cursor);
    }

    /**
     * Blocking counterpart of saveValues with the same flag and null checks; returns false without
     * a query when either fails, else the result of DbHelper.updateRows.
     */
    protected static boolean saveValuesSync(ConversationType type, String targetId, String targetAppKey, ContentValues values) {
        boolean updated = false;
        if (FeatureFlags.isEnabled(strings[37])) {
            if (targetId != null && values != null) {
                Logger.debug(strings[4], strings[39] + values);
                updated = DbHelper.updateRows(strings[18], values, buildWhereClause(type), buildWhereArgs(type, targetId, targetAppKey));
            } else {
                Logger.error(strings[4], strings[38] + type + strings[32] + targetId);
            }
        }
        return updated;
    }

    /**
     * Returns null for a null or empty cursor, otherwise maps only the first row, and closes the
     * cursor on every path.
     */
    private static LocalConversation readFirstConversation(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        try {
            boolean first = cursor.moveToFirst();
            return first ? conversationFromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * ConversationType.valueOf and ContentType.valueOf throw IllegalArgumentException for a stored
     * name that is not a constant of that enum.
     */
    private static LocalConversation conversationFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String targetId = cursor.getString(cursor.getColumnIndex(strings[41]));
        String typeName = cursor.getString(cursor.getColumnIndex(strings[42]));
        ConversationType type = ConversationType.valueOf(typeName);//knows the type of conversation is single or group.

        LocalConversation conversation = new LocalConversation();
        conversation.setId(cursor.getString(cursor.getColumnIndex(strings[51])));
        conversation.setTargetId(targetId);
        conversation.setType(type);//转类型，然后塞到conversation对象

        String latestType = cursor.getString(cursor.getColumnIndex(strings[50]));
        conversation.setLatestType(ContentType.valueOf(latestType));
        String latestText = cursor.getString(cursor.getColumnIndex(strings[49]));
        conversation.setLatestText(latestText);
        long lastDate = cursor.getLong(cursor.getColumnIndex(strings[48]));
        conversation.setLastMsgDate(lastDate);
        int unreadCount = cursor.getInt(cursor.getColumnIndex(strings[11]));
        conversation.setUnReadMsgCnt(unreadCount);
        String myAppKey = cursor.getString(cursor.getColumnIndex(strings[45]));
        conversation.setMyAppKey(myAppKey);
        String title = cursor.getString(cursor.getColumnIndex(strings[47]));
        String avatarPath = cursor.getString(cursor.getColumnIndex(strings[0]));
        // An empty stored title is recomputed from user or group data and the stored avatar path
        // is dropped; resolveDisplayName runs before the target app key is set below.
        if (TextUtils.isEmpty(title)) {
            resolveDisplayName(conversation, null);
        } else {
            conversation.setTitle(title);
            conversation.setAvatarPath(avatarPath);
        }

        String targetAppKey = cursor.getString(cursor.getColumnIndex(strings[44]));
        if (TextUtils.isEmpty(targetAppKey) && type == ConversationType.single) {
            // a single conversation stored without targetAppKey gets this app's key, also in the table
            targetAppKey = JCoreInterface.getAppKey();
            conversation.setTargetAppKey(JCoreInterface.getAppKey());

            // The update is started and not awaited; the Task.forResult calls produce values
            // nobody reads. The where clause has no app key, so every single row with this target
            // id gets this app's key.
            if (!FeatureFlags.isEnabled(strings[57])) {
                Task.forResult(false);
            } else if (targetId == null) {
                Logger.error(strings[4], strings[56]);
                Task.forResult(false);
            } else {
                ContentValues values = new ContentValues();
                values.put(strings[44], JCoreInterface.getAppKey());
                String where = SqlUtils.buildWhere(new String[]{strings[42], strings[41]});
                String[] whereParams = new String[]{ConversationType.single.toString(), targetId};
                DbHelper.updateAsync(strings[18], values, where, whereParams);
            }
        } else {
            conversation.setTargetAppKey(targetAppKey);
        }

        // A group whose id parses and whose info is not held locally triggers a fetch; every
        // non-group type instead checks the user and fetches it when missing, passing the app key
        // so the refresh callback re-reads the same row.
        if (type == ConversationType.group) {
            long gid = parseLongId(targetId);
            if (-1L != gid && !GroupInfoManager.isGroupExisting(gid)) {
                Logger.debug(strings[4], strings[54]);
                JMessageClient.getGroupInfo(gid, new GroupInfoRefreshCallback());
            }
        } else if (!UserDao.isUserExisting(targetId, targetAppKey)) {
            Logger.debug(strings[4], strings[52]);
            JMessageClient.getUserInfo(targetId, targetAppKey, new UserInfoRefreshCallback(targetAppKey));
        }

        // My username is recomputed exactly as in openConversation so the read conversation names
        // the same message table; my app key comes from the stored column instead.
        String userNameHashCode = String.valueOf(Math.abs((conversation.getTargetId() + conversation.getTargetAppKey()).hashCode()));
        conversation.setMyUsername(strings[28] + userNameHashCode);
        Logger.debug(strings[4], strings[53] + conversation.getMyUsername());
        Logger.debug(strings[4], strings[55] + conversation);
        return conversation;
    }

    static {
        // strings are stored XOR-encoded and decoded once when the class loads
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        int[] key = new int[]{102, 27, 34, 67, 47};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        // The lock is built during class initialisation, so it exists before any call to
        // openConversation.
        lock = new Object();
    }
}
