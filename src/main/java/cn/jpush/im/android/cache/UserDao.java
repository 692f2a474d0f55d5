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

    protected static boolean isUserExisting(String str, String str2) {
        if (!FeatureFlags.isEnabled(STRINGS[27])) {
            return false;
        }
        return hasFriendFlag(DbHelper.queryRows(new StringBuilder(STRINGS[26]).append(
                SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]})).toString(),
                new String[]{str, str2}));
    }

    private static UserEntity queryUser(String str, String[] strArr) {
        if (!FeatureFlags.isEnabled(STRINGS[27])) {
            return null;
        }
        return readSingleUser(DbHelper.queryCursor(STRINGS[9], null, str, strArr, null, null));
    }

    protected static UserEntity getUserById(long j) {
        return queryUser(SqlUtils.buildWhere(new String[]{STRINGS[0]}), new String[]{String.valueOf(j)});
    }

    protected static UserEntity getUserByNameAndAppKey(String str, String str2) {

        return queryUser(SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{str, str2});
    }

    protected static long getUserIdByNameAndAppKey(String str, String str2) {
        if(!FeatureFlags.isEnabled(STRINGS[31])) {
            return 0;
        }
        Cursor query = DbHelper.queryCursor(STRINGS[9], new String[]{STRINGS[0]}, SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{str, str2}, null, null);
        return readUserId(query);
    }

    protected static Task<Long> insertUser(final UserEntity userEntity) {
        final ContentValues contentValues = toContentValues(userEntity, true, true, true);
        return DbHelper.insertAsync(STRINGS[9], contentValues).continueWithTask(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                long longValue = ((Long) task.getResult()).longValue();
                if (longValue <= 0) {
                    return task;
                }
                notifyUserChanged(userEntity, contentValues);
                return task;
            }
        });
    }

    protected static String[] getUserNameAndAppKey(long j) {
        if(!FeatureFlags.isEnabled(STRINGS[39])) {
            return null;
        }
        Cursor query = DbHelper.queryCursor(STRINGS[9], new String[]{STRINGS[22], STRINGS[25]}, SqlUtils.buildWhere(new String[]{STRINGS[0]}), new String[]{String.valueOf(j)}, null, null);
        if (query == null || query.getCount() <= 0) {
            if (query != null) {
                query.close();
            }
        } else {
            try {
                if (query.moveToNext()) {
                    return new String[]{query.getString(query.getColumnIndex(STRINGS[22])), query.getString(query.getColumnIndex(STRINGS[25]))};
                }
            } finally {
                query.close();
            }
        }
        return new String[2];
    }

    private static List<UserInfo> readUsers(Cursor cursor) {
        ArrayList arrayList = new ArrayList();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    arrayList.add(readUser(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    private static UserEntity readSingleUser(Cursor cursor) {
        Object obj = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    obj = readUser(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return (UserEntity) obj;
    }

    private static long readUserId(Cursor cursor) {
        long j = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    j = cursor.getLong(cursor.getColumnIndex(STRINGS[0]));
                }
            } finally {
                cursor.close();
            }
        }
        return j;
    }

    private static String buildIdList(List<Long> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(STRINGS[34]);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                stringBuilder.append(list.get(i)).append("");
            } else {
                stringBuilder.append(list.get(i)).append("");
            }
        }
        return stringBuilder.toString();
    }

    private static List<UserEntity> collectUsers(Cursor cursor, List<UserEntity> list, List<Long> list2) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    UserEntity readUser = readUser(cursor);
                    if (list2.remove(Long.valueOf(readUser.getUserID()))) {
                        list.add(readUser);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    protected static List<UserEntity> getUsersByIds(List<Long> list, int i) {
        ArrayList arrayList = new ArrayList();
        List<Long> newArrayList;
        String str = null;
        if(!FeatureFlags.isEnabled(STRINGS[4])) {
            return arrayList;
        }
        newArrayList = new ArrayList();
        newArrayList.addAll(list);
        String buildIdList = buildIdList(list);
        if (TextUtils.isEmpty(buildIdList)) {
            Logger.debug(STRINGS[5], STRINGS[6]);
        } else {
            String stringBuilder = new StringBuilder(STRINGS[2]).append(buildIdList).toString();
            if (-1 != i) {
                stringBuilder = stringBuilder + STRINGS[3] + i;
            }
            str = stringBuilder;
        }
        if (str == null) {
            return arrayList;
        }
        return collectUsers(DbHelper.queryRows(str, null), arrayList, newArrayList);
    }

    public static List<UserInfo> getAllUsers() {
        if(!FeatureFlags.isEnabled(STRINGS[29])) {
            return null;
        }
        return readUsers(DbHelper.queryCursor(STRINGS[9], null, STRINGS[30], null, null, null));
    }

    public static boolean saveUser(UserEntity userEntity, boolean z, boolean z2, boolean z3, boolean z4) {
        if (userEntity == null) {
            Logger.error(STRINGS[5], STRINGS[40]);
            return false;
        }
        normalizeGender(userEntity);
        ContentValues toContentValues;
        if (isUserExisting(userEntity.getUserName(), userEntity.getAppKey())) {
            if(!FeatureFlags.isEnabled(STRINGS[35])) {
                return false;
            }
            if (userEntity == null) {
                return false;
            }
            toContentValues = toContentValues(userEntity, z2, z3, z4);
            boolean updateRows = DbHelper.updateRows(STRINGS[9], toContentValues, SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{userEntity.getUserName(), userEntity.getAppKey()});
            if (!updateRows || !z) {
                return updateRows;
            }
            notifyUserChanged(userEntity, toContentValues);
            return updateRows;
        }
        toContentValues = toContentValues(userEntity, true, true, true);
        long insertRow = DbHelper.insertRow(STRINGS[9], toContentValues);
        if (insertRow > 0) {
            notifyUserChanged(userEntity, toContentValues);
        }
        return insertRow > 0;
    }

    public static Task<Boolean> saveUserAsync(final UserEntity userEntity) {
        if (userEntity == null) {
            Logger.error(STRINGS[5], STRINGS[28]);
            return Task.forResult(Boolean.valueOf(false));
        }
        normalizeGender(userEntity);
        final String userName = userEntity.getUserName();
        final String appKey = userEntity.getAppKey();
        Task<Boolean> map;
        if (!FeatureFlags.isEnabled(STRINGS[27])) {
            map = Task.forResult(Boolean.valueOf(false));
        } else {
            map = DbHelper.queryAsync(new StringBuilder(STRINGS[26]).append(SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]})).toString(), new String[]{userName, appKey}).continueWith(new AsyncCallback() {
                @Override
                public final Object then(Task task) throws Exception {
                    return Boolean.valueOf(hasFriendFlag((Cursor) task.getResult()));
                }
            });
        }
        return map.continueWithTask(new SaveUserCallback(userEntity));
    }

    protected static Task<Boolean> updateUserIfExists(final UserEntity userEntity, final boolean z, boolean z2, boolean z3, boolean z4) {
        if(!FeatureFlags.isEnabled(STRINGS[35])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        if (userEntity == null) {
            return Task.forResult(Boolean.valueOf(false));
        }
        final ContentValues toContentValues = toContentValues(userEntity, z2, z3, z4);
        return DbHelper.updateAsync(STRINGS[9], toContentValues, SqlUtils.buildWhere(new String[]{STRINGS[22], STRINGS[25]}), new String[]{userEntity.getUserName(), userEntity.getAppKey()}).continueWith(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean booleanValue = ((Boolean) task.getResult()).booleanValue();
                if (!booleanValue || !z) {
                    return Boolean.valueOf(booleanValue);
                }
                notifyUserChanged(userEntity, toContentValues);
                return Boolean.valueOf(booleanValue);
            }
        });
    }

    protected static int getBlacklist(long j) {
        return getIntWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[1]);
    }

    protected static Task<Boolean> setBlacklist(long j, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[1], Integer.valueOf(z ? 1 : 0));
        return updateUser(contentValues, j);
    }

    protected static int getFriend(long j) {
        return getIntWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[14]);
    }

    protected static Task<Boolean> setFriend(long j, int i) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[14], Integer.valueOf(i));
        return updateUser(contentValues, j);
    }

    protected static int getNoDisturb(long j) {
        return getIntWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[15]);
    }

    protected static Task<Boolean> setNoDisturb(long j, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[15], Integer.valueOf(z ? 1 : 0));
        return updateUser(contentValues, j);
    }

    protected static String getNotename(long j) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[10]);
    }

    protected static Task<Boolean> setNotename(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[10], str);
        return updateUser(contentValues, j);
    }

    protected static String getNoteText(long j) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[23]);
    }

    protected static Task<Boolean> setNoteText(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[23], str);
        return updateUser(contentValues, j);
    }

    protected static Task<Boolean> setAvatar(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[19], str);
        return updateUser(contentValues, j);
    }

    protected static Task<Boolean> setAvatarPath(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[24], str);
        return updateUser(contentValues, j);
    }

    protected static String getNickname(long j) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[21]);
    }

    protected static Task<Boolean> setNickname(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[21], str);
        return updateUser(contentValues, j);
    }

    protected static Task<Boolean> setSignature(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[18], str);
        return updateUser(contentValues, j);
    }

    protected static Task<Boolean> setGender(long j, Gender gender) {
        String str = "";
        switch (gender) {
            case male:
                str = "";
                break;
            case female:
                str = "";
                break;
            case unknown:
                str = "";
                break;
            default:
                str = "";
                break;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[13], str);
        return updateUser(contentValues, j);
    }

    protected static String getRegion(long j) {
        return getStringWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[12]);
    }

    protected static Task<Boolean> setRegion(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[12], str);
        return updateUser(contentValues, j);
    }

    protected static Task<Boolean> setAddress(long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[7], str);
        return updateUser(contentValues, j);
    }

    protected static long queryUserId(SQLiteDatabase sQLiteDatabase, String str) {
        long j = 0;
        if(!FeatureFlags.isEnabled(STRINGS[41])) {
            return 0;
        }
        Cursor query = sQLiteDatabase.query(STRINGS[9], new String[]{STRINGS[0]}, SqlUtils.buildWhere(new String[]{STRINGS[22]}), new String[]{str}, null, null, null);
        if (query == null || query.getCount() <= 0) {
            if (query != null) {
                query.close();
            }
        } else {
            try {
                if (query.moveToNext()) {
                    j = query.getLong(query.getColumnIndex(STRINGS[0]));
                }
            } finally {
                query.close();
            }
        }
        return j;
    }

    private static int getIntWhere(String colunm, String[] where, String returnColumn) {
        return readIntColumn(DbHelper.queryCursor(STRINGS[9], new String[]{returnColumn}, colunm + STRINGS[8], where, null, null), returnColumn);
    }

    private static String getStringWhere(String colunm, String[] where, String returnColumn) {
        return getStringColumn(DbHelper.queryCursor(STRINGS[9], new String[]{returnColumn}, colunm + STRINGS[8], where, null, null), returnColumn);
    }

    private static int readIntColumn(Cursor cursor, String str) {
        int i = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    i = cursor.getInt(cursor.getColumnIndex(str));
                }
            } finally {
                cursor.close();
            }
        }
        return i;
    }

    private static String getStringColumn(Cursor cursor, String str) {
        String str2 = "";
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                if (cursor.moveToNext()) {
                    str2 = cursor.getString(cursor.getColumnIndex(str));
                }
            } finally {
                cursor.close();
            }
        }
        return str2;
    }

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
        String string = cursor.getString(cursor.getColumnIndex(STRINGS[13]));
        userEntity.setFriend(cursor.getInt(cursor.getColumnIndex(STRINGS[14])) == 1);
        if (string.equals("")) {
            userEntity.setGender(Gender.unknown);
        } else if (string.equals("")) {
            userEntity.setGender(Gender.male);
        } else if (string.equals("")) {
            userEntity.setGender(Gender.female);
        }
        userEntity.setGenderValue(string);
        userEntity.setAvatar(cursor.getString(cursor.getColumnIndex(STRINGS[19])));
        String string2 = cursor.getString(cursor.getColumnIndex(STRINGS[25]));
        if (TextUtils.isEmpty(string2)) {
            // Rows without an app key get the current one, in memory and in the table
            userEntity.setAppKey(JCoreInterface.getAppKey());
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
            userEntity.setAppKey(string2);
        }
        return userEntity;
    }

    private static Task<Boolean> updateUser(final ContentValues contentValues, final long j) {
        if(!FeatureFlags.isEnabled(STRINGS[35])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        return DbHelper.updateAsync(STRINGS[9], contentValues, SqlUtils.buildWhere(new String[]{STRINGS[0]}), new String[]{String.valueOf(j)}).continueWith(new AsyncCallback() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean booleanValue = ((Boolean) task.getResult()).booleanValue();
                if (booleanValue) {
                    String userName = UserKeys.getUserName(j);
                    String appKey = UserKeys.getAppKey(j);
                    ConversationCache.getInstance().updateUserInfo(userName, appKey, contentValues);
                    syncConversation(j, userName, appKey, contentValues);
                }
                return Boolean.valueOf(booleanValue);
            }
        });
    }

    private static void syncConversation(long j, String str, String str2, ContentValues contentValues) {
        String stringWhere = getStringWhere(STRINGS[0], new String[]{String.valueOf(j)}, STRINGS[10]);
        String asString = contentValues.getAsString(STRINGS[21]);
        String asString2 = contentValues.getAsString(STRINGS[10]);
        boolean z = false;
        String str3 = STRINGS[36];
        if (!TextUtils.isEmpty(asString2)) {
            str3 = STRINGS[38];
            z = true;
        } else if (TextUtils.isEmpty(stringWhere) && !TextUtils.isEmpty(asString)) {
            asString2 = asString;
            z = true;
        }
        if (z) {
            Logger.debug(STRINGS[5], str3);
            Logger.debug(STRINGS[5], new StringBuilder(STRINGS[37]).append(asString2).toString());
            ConversationCache.getInstance().updateConversationTitle(ConversationType.single, str, str2, asString2);
        }
    }

    private static ContentValues toContentValues(UserEntity userEntity, boolean z, boolean z2, boolean z3) {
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
        if (z) {
            contentValues.put(STRINGS[1], Integer.valueOf(userEntity.getBlacklist()));
        }
        if (z2) {
            contentValues.put(STRINGS[15], Integer.valueOf(userEntity.getNoDisturb()));
        }
        if (z3) {
            contentValues.put(STRINGS[14], Integer.valueOf(userEntity.isFriend() ? 1 : 0));
            contentValues.put(STRINGS[10], userEntity.getNotename());
            contentValues.put(STRINGS[23], userEntity.getNoteText());
        }
        return contentValues;
    }

    private static boolean hasFriendFlag(Cursor cursor) {
        int i = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            try {
                while (cursor.moveToNext()) {
                    i = cursor.getInt(cursor.getColumnIndex(STRINGS[17]));
                }
            } finally {
                cursor.close();
            }
        }
        Logger.debug(STRINGS[5], new StringBuilder(STRINGS[16]).append(i).toString());
        return i > 0;
    }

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

    private static void notifyUserChanged(UserEntity userEntity, ContentValues contentValues) {
        String userName = userEntity.getUserName();
        String appKey = userEntity.getAppKey();
        long userID = userEntity.getUserID();
        syncConversation(userID, userName, appKey, contentValues);
        if (userEntity.getAvatarFile() != null) {
            Logger.debug(STRINGS[5], new StringBuilder(STRINGS[11]).append(userEntity.getAvatarFile()).toString());
            ConversationCache.getInstance().updateConversationExtra(ConversationType.single, userName, appKey, userEntity.getAvatarFile().getAbsolutePath());
        }
        ConversationCache.getInstance().updateUserInfo(userName, appKey, contentValues);
        UserKeys.cacheUserKey(userName, appKey, userID);
    }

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
            for (int i2 = 0; i2 < charArray.length; i2++) {
                int key;
                switch (i2 % 5) {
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
                charArray[i2] = (char) (key ^ charArray[i2]);
            }
            STRINGS[i] = new String(charArray).intern();
        }
    }
}
