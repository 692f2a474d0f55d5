/*
 * Reads and writes user rows in a local table through DbHelper, and keeps ConversationCache and
 * UserKeys in step after successful writes. Most lookups first check a FeatureFlags entry and
 * return a fixed default (false, null, 0 or an empty list) when it is off. Rows are identified
 * either by the id column or by the pair of user-name and app-key columns. Writes come from
 * saveUser (a synchronous upsert on that pair), saveUserAsync, insertUser and the per-column
 * setters, which all funnel into updateUser. A successful write pushes the changed ContentValues
 * into ConversationCache and may retitle the single conversation through syncConversation. Column
 * and table names all come from STRINGS, which the static initializer at the end fills.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.model.UserInfo.Gender;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;
import cn.jpush.im.android.message.UserKeys;

import java.util.ArrayList;
import java.util.List;

public final class UserDao {

    /**
     * Appends a where clause on the user-name and app-key columns to the raw query in STRINGS[26],
     * and readExists turns the count it returns into a boolean. When flag STRINGS[27] is off the
     * answer is false, so saveUser takes the insert path.
     */
    protected static boolean isUserExisting(String userName, String appKey) {
        if (!FeatureFlags.isEnabled(STRINGS[27])) {
            return false;
        }
        return readExists(DbHelper.queryRows(new StringBuilder(STRINGS[26]).append(
                SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]})).toString(),
                new String[]{userName, appKey}));
    }

    /**
     * Passes null as the column list, so every column is read. If several rows match,
     * readSingleUser keeps the last one.
     */
    private static UserEntity queryUser(String selection, String[] selectionArgs) {
        if (!FeatureFlags.isEnabled(STRINGS[27])) {
            return null;
        }
        return readSingleUser(DbHelper.queryCursor(STRINGS[9], null, selection, selectionArgs, null, null));
    }

    protected static UserEntity getUserById(long userId) {
        return queryUser(SqlUtils.buildWhere(new String[]{STRINGS[0]}), new String[]{String.valueOf(userId)});
    }

    protected static UserEntity getUserByNameAndAppKey(String userName, String appKey) {

        // Looks up by the same user-name and app-key pair that saveUser and updateUserIfExists use
        // as the row identity.
        return queryUser(SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{userName, appKey});
    }

    /**
     * Returns 0 both when flag STRINGS[31] is off and when no row matches, so callers can't tell
     * the two cases apart. Only the id column is fetched.
     */
    protected static long getUserIdByNameAndAppKey(String userName, String appKey) {
        if(!FeatureFlags.isEnabled(STRINGS[31])) {
            return 0;
        }
        Cursor cursor = DbHelper.queryCursor(STRINGS[9], new String[]{STRINGS[0]}, SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{userName, appKey}, null, null);
        return readUserId(cursor);
    }

    /**
     * Passing true for all three flags means the blacklist, no-disturb, friend and note columns
     * are written too. The continuation notifies the caches only for a positive row id, and it
     * returns the insert task itself, so callers still receive the row id.
     */
    protected static Task<Long> insertUser(final UserEntity userEntity) {
        final ContentValues contentValues = toContentValues(userEntity, true, true, true);
        return DbHelper.insertAsync(STRINGS[9], contentValues).continueWithTask(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                long rowId = ((Long) task.getResult()).longValue();
                if (rowId <= 0) {
                    return task;
                }
                notifyUserChanged(userEntity, contentValues);
                return task;
            }
        });
    }

    /**
     * Returns null when flag STRINGS[39] is off, but returns a two-element array of nulls when no
     * row matches. Element 0 is the user name and element 1 is the app key.
     */
    protected static String[] getUserNameAndAppKey(long userId) {
        if(!FeatureFlags.isEnabled(STRINGS[39])) {
            return null;
        }
        Cursor cursor = DbHelper.queryCursor(STRINGS[9], new String[]{STRINGS[22], STRINGS[25]}, SqlUtils.buildWhere(new String[]{STRINGS[0]}), new String[]{String.valueOf(userId)}, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    return new String[]{cursor.getString(cursor.getColumnIndex(STRINGS[22])), cursor.getString(cursor.getColumnIndex(STRINGS[25]))};
                }
            } finally {
                cursor.close();
            }
        }
        return new String[2];
    }

    /**
     * Always returns a non-null list, which is empty for a null or empty cursor. The cursor is
     * closed on every branch.
     */
    private static List<UserInfo> readUsers(Cursor cursor) {
        ArrayList users = new ArrayList();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    users.add(readUser(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Walks every row and overwrites the result each time, so the last row in cursor order wins.
     * Returns null when there are no rows.
     */
    private static UserEntity readSingleUser(Cursor cursor) {
        UserEntity user = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    user = readUser(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return user;
    }

    private static long readUserId(Cursor cursor) {
        long userId = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(STRINGS[0]));
                }
            } finally {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Returns null for a null or empty list, which getUsersByIds treats as "no query". Otherwise
     * it starts with STRINGS[34] and appends the ids in list order.
     */
    private static String buildIdList(List<Long> userIds) {
        if (userIds == null || userIds.size() <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(STRINGS[34]);
        int size = userIds.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                stringBuilder.append(userIds.get(i)).append("");
            } else {
                stringBuilder.append(userIds.get(i)).append("");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Keeps a row only if its id can still be removed from wantedIds, so each requested id yields
     * at most one user per copy in that list. Results follow cursor order. Example: wanted [5,7,5]
     * and rows 7,5,5,9 give [7,5,5], and 9 is dropped.
     */
    private static List<UserEntity> collectUsers(Cursor cursor, List<UserEntity> users, List<Long> wantedIds) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    UserEntity user = readUser(cursor);
                    // Long.valueOf makes this call List.remove(Object); a bare long would not pick
                    // remove(int index).
                    if (wantedIds.remove(Long.valueOf(user.getUserID()))) {
                        users.add(user);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Returns an empty list when flag STRINGS[4] is off or the id list is empty. A null list
     * throws NullPointerException at addAll before buildIdList can check it.
     */
    protected static List<UserEntity> getUsersByIds(List<Long> userIds, int count) {
        ArrayList users = new ArrayList();
        List<Long> wantedIds;
        String query = null;
        if(!FeatureFlags.isEnabled(STRINGS[4])) {
            return users;
        }
        // Works on a copy because collectUsers removes ids as it matches them; the caller's list
        // stays unchanged.
        wantedIds = new ArrayList();
        wantedIds.addAll(userIds);
        String idList = buildIdList(userIds);
        if (TextUtils.isEmpty(idList)) {
            Logger.debug(STRINGS[5], STRINGS[6]);
        } else {
            query = new StringBuilder(STRINGS[2]).append(idList).toString();
            // -1 means no limit. Any other value is appended after STRINGS[3]; for example, count
            // 20 adds STRINGS[3] followed by "20".
            if (-1 != count) {
                query = query + STRINGS[3] + count;
            }
        }
        if (query == null) {
            return users;
        }
        return collectUsers(DbHelper.queryRows(query, null), users, wantedIds);
    }

    /**
     * Returns null when flag STRINGS[29] is off; otherwise it returns a list that may be empty.
     */
    public static List<UserInfo> getAllUsers() {
        if(!FeatureFlags.isEnabled(STRINGS[29])) {
            return null;
        }
        return readUsers(DbHelper.queryCursor(STRINGS[9], null, STRINGS[30], null, null, null));
    }

    /**
     * Upserts on the user-name and app-key pair. An existing row is updated with only the columns
     * the caller's flags select, and caches are notified only when the update succeeds and notify
     * is true. A missing row is inserted with every column and notified whenever the insert
     * returns a positive id, whatever notify says.
     */
    public static boolean saveUser(UserEntity userEntity, boolean notify, boolean blacklist, boolean noDisturb, boolean friend) {
        if (userEntity == null) {
            Logger.error(STRINGS[5], STRINGS[40]);
            return false;
        }
        // Runs before any branch, so the Gender enum matches the stored gender text on both paths.
        normalizeGender(userEntity);
        ContentValues values;
        if (isUserExisting(userEntity.getUserName(), userEntity.getAppKey())) {
            // When flag STRINGS[35] is off, the update path returns false and does not fall
            // through to an insert.
            if(!FeatureFlags.isEnabled(STRINGS[35])) {
                return false;
            }
            if (userEntity == null) {
                return false;
            }
            values = toContentValues(userEntity, blacklist, noDisturb, friend);
            boolean updated = DbHelper.updateRows(STRINGS[9], values, SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{userEntity.getUserName(), userEntity.getAppKey()});
            // Example: a row exists and notify is false, so the row is updated but
            // ConversationCache and UserKeys don't see the change.
            if (!updated || !notify) {
                return updated;
            }
            notifyUserChanged(userEntity, values);
            return updated;
        }
        values = toContentValues(userEntity, true, true, true);
        long rowId = DbHelper.insertRow(STRINGS[9], values);
        if (rowId > 0) {
            notifyUserChanged(userEntity, values);
        }
        return rowId > 0;
    }

    /**
     * The async form of saveUser. A null entity yields a completed false task without touching the
     * database. The existence Boolean, forced to false when flag STRINGS[27] is off, goes to
     * SaveUserCallback together with the entity.
     */
    public static Task<Boolean> saveUserAsync(final UserEntity userEntity) {
        if (userEntity == null) {
            Logger.error(STRINGS[5], STRINGS[28]);
            return Task.forResult(Boolean.valueOf(false));
        }
        normalizeGender(userEntity);
        final String userName = userEntity.getUserName();
        final String appKey = userEntity.getAppKey();
        Task<Boolean> exists;
        if (!FeatureFlags.isEnabled(STRINGS[27])) {
            exists = Task.forResult(Boolean.valueOf(false));
        } else {
            exists = DbHelper.queryAsync(new StringBuilder(STRINGS[26]).append(SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]})).toString(), new String[]{userName, appKey}).continueWith(new AsyncCallback() {
                @Override
                public final Object then(Task task) throws Exception {
                    return Boolean.valueOf(readExists((Cursor) task.getResult()));
                }
            });
        }
        return exists.continueWithTask(new SaveUserCallback(userEntity));
    }

    /**
     * Updates only and never inserts. The Boolean from updateAsync decides the result, and notify
     * false skips cache notification even after a successful update.
     */
    protected static Task<Boolean> updateUserIfExists(final UserEntity userEntity, final boolean notify, boolean blacklist, boolean noDisturb, boolean friend) {
        if(!FeatureFlags.isEnabled(STRINGS[35])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        if (userEntity == null) {
            return Task.forResult(Boolean.valueOf(false));
        }
        final ContentValues values = toContentValues(userEntity, blacklist, noDisturb, friend);
        return DbHelper.updateAsync(STRINGS[9], values, SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{userEntity.getUserName(), userEntity.getAppKey()}).continueWith(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean updated = ((Boolean) task.getResult()).booleanValue();
                if (!updated || !notify) {
                    return Boolean.valueOf(updated);
                }
                notifyUserChanged(userEntity, values);
                return Boolean.valueOf(updated);
            }
        });
    }

    /**
     * The int getters here return 0 and the string getters return "" when no row has this id.
     * Neither checks a FeatureFlags entry.
     */
    protected static int getBlacklist(long userId) {
        return getIntWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[1]);
    }

    /**
     * Stores the boolean as 1 or 0. Like every setter below, it goes through updateUser, which
     * pushes the change into ConversationCache on success.
     */
    protected static Task<Boolean> setBlacklist(long userId, boolean blacklist) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[1], Integer.valueOf(blacklist ? 1 : 0));
        return updateUser(contentValues, userId);
    }

    protected static int getFriend(long userId) {
        return getIntWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[14]);
    }

    /**
     * Stores the int as given, but readUser treats only 1 as a friend. For example, a stored 2
     * reads back with isFriend false.
     */
    protected static Task<Boolean> setFriend(long userId, int friend) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[14], Integer.valueOf(friend));
        return updateUser(contentValues, userId);
    }

    protected static int getNoDisturb(long userId) {
        return getIntWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[15]);
    }

    protected static Task<Boolean> setNoDisturb(long userId, boolean noDisturb) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[15], Integer.valueOf(noDisturb ? 1 : 0));
        return updateUser(contentValues, userId);
    }

    protected static String getNotename(long userId) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[10]);
    }

    /**
     * A non-empty note name always becomes the single conversation's title through
     * syncConversation.
     */
    protected static Task<Boolean> setNotename(long userId, String notename) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[10], notename);
        return updateUser(contentValues, userId);
    }

    protected static String getNoteText(long userId) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[23]);
    }

    protected static Task<Boolean> setNoteText(long userId, String noteText) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[23], noteText);
        return updateUser(contentValues, userId);
    }

    /**
     * Unlike notifyUserChanged, this path doesn't call updateConversationAvatarPath. The new value
     * reaches ConversationCache only through updateUserInfo.
     */
    protected static Task<Boolean> setAvatar(long userId, String avatar) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[19], avatar);
        return updateUser(contentValues, userId);
    }

    protected static Task<Boolean> setAvatarPath(long userId, String avatarPath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[24], avatarPath);
        return updateUser(contentValues, userId);
    }

    protected static String getNickname(long userId) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[21]);
    }

    /**
     * The new nickname becomes the conversation title only while the stored note name is empty;
     * see syncConversation.
     */
    protected static Task<Boolean> setNickname(long userId, String nickname) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[21], nickname);
        return updateUser(contentValues, userId);
    }

    protected static Task<Boolean> setSignature(long userId, String signature) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[18], signature);
        return updateUser(contentValues, userId);
    }

    /**
     * Turns the enum into the text stored in the gender column. A null gender throws
     * NullPointerException at the switch.
     */
    protected static Task<Boolean> setGender(long userId, Gender gender) {
        String genderValue = "";
        switch (gender) {
            case male:
                genderValue = "";
                break;
            case female:
                genderValue = "";
                break;
            case unknown:
                genderValue = "";
                break;
            default:
                genderValue = "";
                break;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[13], genderValue);
        return updateUser(contentValues, userId);
    }

    protected static String getRegion(long userId) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[12]);
    }

    protected static Task<Boolean> setRegion(long userId, String region) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[12], region);
        return updateUser(contentValues, userId);
    }

    protected static Task<Boolean> setAddress(long userId, String address) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[7], address);
        return updateUser(contentValues, userId);
    }

    /**
     * Queries the caller's SQLiteDatabase directly instead of going through DbHelper, and matches
     * on user name alone. If that name exists under several app keys, the first row returned wins.
     * Returns 0 when flag STRINGS[41] is off or no row matches.
     */
    protected static long queryUserId(SQLiteDatabase db, String userName) {
        long userId = 0;
        if(!FeatureFlags.isEnabled(STRINGS[41])) {
            return 0;
        }
        Cursor cursor = db.query(STRINGS[9], new String[]{STRINGS[0]}, SqlUtils.buildWhere(new String[]{STRINGS[22]}), new String[]{userName}, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(STRINGS[0]));
                }
            } finally {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * The selection is the column name followed by STRINGS[8], so whereArgs must supply exactly
     * the placeholders in that suffix.
     */
    private static int getIntWhere(String column, String[] whereArgs, String returnColumn) {
        return readIntColumn(DbHelper.queryCursor(STRINGS[9], new String[]{returnColumn}, column + STRINGS[8], whereArgs, null, null), returnColumn);
    }

    private static String getStringWhere(String column, String[] whereArgs, String returnColumn) {
        return getStringColumn(DbHelper.queryCursor(STRINGS[9], new String[]{returnColumn}, column + STRINGS[8], whereArgs, null, null), returnColumn);
    }

    /**
     * Reads only the first row and defaults to 0 for a null or empty cursor.
     */
    private static int readIntColumn(Cursor cursor, String column) {
        int value = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getInt(cursor.getColumnIndex(column));
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Defaults to "" for a null or empty cursor. A row that exists still hands back whatever
     * getString returns for that column.
     */
    private static String getStringColumn(Cursor cursor, String column) {
        String value = "";
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(column));
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Maps one cursor row onto a new UserEntity without moving the cursor. Only a friend value of
     * exactly 1 counts as a friend. The gender text is mapped to the enum, and the raw text is
     * kept as well.
     */
    private static UserEntity readUser(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        UserEntity userEntity = new UserEntity();
        userEntity.setUserID(cursor.getLong(cursor.getColumnIndex(STRINGS[0])));
        userEntity.setUserName(cursor.getString(cursor.getColumnIndex(STRINGS[22])));
        userEntity.setNickname(cursor.getString(cursor.getColumnIndex(STRINGS[21])));
        userEntity.setNotename(cursor.getString(cursor.getColumnIndex(STRINGS[10])));
        userEntity.setNoteText(cursor.getString(cursor.getColumnIndex(STRINGS[23])));
        userEntity.setSignature(cursor.getString(cursor.getColumnIndex(STRINGS[18])));
        userEntity.setAvatarPath(cursor.getString(cursor.getColumnIndex(STRINGS[24])));
        userEntity.setRegion(cursor.getString(cursor.getColumnIndex(STRINGS[12])));
        userEntity.setAddress(cursor.getString(cursor.getColumnIndex(STRINGS[7])));
        userEntity.setStar(cursor.getInt(cursor.getColumnIndex(STRINGS[20])));
        userEntity.setBlacklist(cursor.getInt(cursor.getColumnIndex(STRINGS[1])));
        userEntity.setNoDisturb(cursor.getInt(cursor.getColumnIndex(STRINGS[15])));
        String genderValue = cursor.getString(cursor.getColumnIndex(STRINGS[13]));
        userEntity.setFriend(cursor.getInt(cursor.getColumnIndex(STRINGS[14])) == 1);
        // A text that matches none of the three branches leaves the Gender field as it was, while
        // setGenderValue still stores the raw text.
        if (genderValue.equals("")) {
            userEntity.setGender(Gender.unknown);
        } else if (genderValue.equals("")) {
            userEntity.setGender(Gender.male);
        } else if (genderValue.equals("")) {
            userEntity.setGender(Gender.female);
        }
        userEntity.setGenderValue(genderValue);
        userEntity.setAvatar(cursor.getString(cursor.getColumnIndex(STRINGS[19])));
        String appKey = cursor.getString(cursor.getColumnIndex(STRINGS[25]));
        if (TextUtils.isEmpty(appKey)) {
            // Rows without an app key get the current one, in memory and in the table
            userEntity.setAppKey(JCoreInterface.getAppKey());
            // Because this helper runs inside cursor loops, a read can start a write here. The
            // async update matches on user name alone, so every row with that name gets the
            // current app key, and its task isn't awaited.
            String userName = userEntity.getUserName();
            if(!FeatureFlags.isEnabled(STRINGS[33])) {
                Task.forResult(Boolean.valueOf(false));
            } else if (userName == null) {
                Logger.warn(STRINGS[5], STRINGS[32]);
                Task.forResult(Boolean.valueOf(false));
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put(STRINGS[25], JCoreInterface.getAppKey());
                DbHelper.updateAsync(STRINGS[9], contentValues, SqlUtils.buildWhere(new String[]{STRINGS[22]}), new String[]{userName});
            }
        } else {
            userEntity.setAppKey(appKey);
        }
        return userEntity;
    }

    /**
     * Flag STRINGS[35] is shared with the update path of saveUser. On success, the user name and
     * app key are taken from UserKeys by id rather than from the row, and then the values go to
     * ConversationCache and syncConversation.
     */
    private static Task<Boolean> updateUser(final ContentValues contentValues, final long userId) {
        if(!FeatureFlags.isEnabled(STRINGS[35])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        return DbHelper.updateAsync(STRINGS[9], contentValues, SqlUtils.buildWhere(new String[]{STRINGS[0]}), new String[]{String.valueOf(userId)}).continueWith(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean updated = ((Boolean) task.getResult()).booleanValue();
                if (updated) {
                    String userName = UserKeys.getUserName(userId);
                    String appKey = UserKeys.getAppKey(userId);
                    ConversationCache.getInstance().updateUserInfo(userName, appKey, contentValues);
                    syncConversation(userId, userName, appKey, contentValues);
                }
                return Boolean.valueOf(updated);
            }
        });
    }

    /**
     * A non-empty note name in the values always wins as the title. Otherwise the nickname in the
     * values is used only if the stored note name is empty. Example: values holding only nickname
     * N give title N when the stored note name is empty and no change when it is set.
     */
    private static void syncConversation(long userId, String userName, String appKey, ContentValues contentValues) {
        // A separate synchronous query by id; on the write paths it runs after the row was
        // written.
        String storedNotename = getStringWhere(STRINGS[0], new String[]{String.valueOf(userId)}, STRINGS[10]);
        String nickname = contentValues.getAsString(STRINGS[21]);
        String title = contentValues.getAsString(STRINGS[10]);
        boolean titleChanged = false;
        String logText = STRINGS[36];
        if (!TextUtils.isEmpty(title)) {
            logText = STRINGS[38];
            titleChanged = true;
        } else if (TextUtils.isEmpty(storedNotename) && !TextUtils.isEmpty(nickname)) {
            title = nickname;
            titleChanged = true;
        }
        if (titleChanged) {
            Logger.debug(STRINGS[5], logText);
            Logger.debug(STRINGS[5], new StringBuilder(STRINGS[37]).append(title).toString());
            ConversationCache.getInstance().updateConversationTitle(ConversationType.single, userName, appKey, title);
        }
    }

    /**
     * Identity and profile columns are always written. Each flag adds optional columns, and the
     * friend flag adds three: friend as 1 or 0, note name and note text. On an update, a column
     * left out keeps its stored value, so saveUser with all flags false leaves the blacklist,
     * no-disturb and note columns untouched.
     */
    private static ContentValues toContentValues(UserEntity userEntity, boolean blacklist, boolean noDisturb, boolean friend) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[0], Long.valueOf(userEntity.getUserID()));
        contentValues.put(STRINGS[22], userEntity.getUserName());
        contentValues.put(STRINGS[21], userEntity.getNickname());
        contentValues.put(STRINGS[18], userEntity.getSignature());
        contentValues.put(STRINGS[13], userEntity.getGenderValue());
        contentValues.put(STRINGS[24], userEntity.getAvatarPath());
        contentValues.put(STRINGS[12], userEntity.getRegion());
        contentValues.put(STRINGS[19], userEntity.getAvatar());
        contentValues.put(STRINGS[25], userEntity.getAppKey());
        contentValues.put(STRINGS[20], Integer.valueOf(userEntity.getStar()));
        contentValues.put(STRINGS[7], userEntity.getAddress());
        if (blacklist) {
            contentValues.put(STRINGS[1], Integer.valueOf(userEntity.getBlacklist()));
        }
        if (noDisturb) {
            contentValues.put(STRINGS[15], Integer.valueOf(userEntity.getNoDisturb()));
        }
        if (friend) {
            contentValues.put(STRINGS[14], Integer.valueOf(userEntity.isFriend() ? 1 : 0));
            contentValues.put(STRINGS[10], userEntity.getNotename());
            contentValues.put(STRINGS[23], userEntity.getNoteText());
        }
        return contentValues;
    }

    /**
     * Reads the count column STRINGS[17] from the last row. It logs the count and returns true
     * only when the count is above 0; an empty or null cursor counts as 0.
     */
    private static boolean readExists(Cursor cursor) {
        int count = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(STRINGS[17]));
                }
            } finally {
                cursor.close();
            }
        }
        Logger.debug(STRINGS[5], new StringBuilder(STRINGS[16]).append(count).toString());
        return count > 0;
    }

    /**
     * Sets only the enum, from the text already on the entity. A null gender text throws
     * NullPointerException at the first equals call.
     */
    private static void normalizeGender(UserEntity userEntity) {
        String genderValue = userEntity.getGenderValue();
        if (genderValue.equals("")) {
            userEntity.setGender(Gender.unknown);
        } else if (genderValue.equals("")) {
            userEntity.setGender(Gender.male);
        } else if (genderValue.equals("")) {
            userEntity.setGender(Gender.female);
        }
    }

    /**
     * Runs after a successful write. syncConversation goes first, then the avatar path (only when
     * an avatar file is set), then the full values go to updateUserInfo. It finishes by recording
     * the name, app key and id together in UserKeys, the store that updateUser reads by id.
     */
    private static void notifyUserChanged(UserEntity userEntity, ContentValues contentValues) {
        String userName = userEntity.getUserName();
        String appKey = userEntity.getAppKey();
        long userID = userEntity.getUserID();
        syncConversation(userID, userName, appKey, contentValues);
        if (userEntity.getAvatarFile() != null) {
            Logger.debug(STRINGS[5], new StringBuilder(STRINGS[11]).append(userEntity.getAvatarFile()).toString());
            ConversationCache.getInstance().updateConversationAvatarPath(ConversationType.single, userName, appKey, userEntity.getAvatarFile().getAbsolutePath());
        }
        ConversationCache.getInstance().updateUserInfo(userName, appKey, contentValues);
        UserKeys.cacheUserKey(userName, appKey, userID);
    }

    /**
     * Declared above the static block, so its array exists before that block fills it when the
     * class loads.
     */
    private static final String[] STRINGS = new String[42];

    // Decodes the obfuscated string table
    static {
        String[] encoded = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        for (int i = 0; i < encoded.length; i++) {
            char[] charArray = encoded[i].toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                int key;
                // Each character is XORed with a key chosen by its position modulo 5, and the
                // result is interned into the same slot of STRINGS.
                switch (pos % 5) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 4;
                        break;
                }
                charArray[pos] = (char) (key ^ charArray[pos]);
            }
            STRINGS[i] = new String(charArray).intern();
        }
    }
}
