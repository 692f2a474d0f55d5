// Stand-in for the instant-messaging SDK's user key map (cn.jpush.im.android.message.UserKeys): user id
// to (user name, app key) and back, for the users the SDK has stored; 0 or null for others.
package cn.jpush.im.android.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserKeys {
    private static final Map<Long, String[]> KEYS_BY_ID = new ConcurrentHashMap<Long, String[]>();
    private static final Map<String, Long> IDS_BY_KEY = new ConcurrentHashMap<String, Long>();

    private UserKeys() {
    }

    public static void cacheUserKey(String userName, String appKey, long userId) {
        KEYS_BY_ID.put(userId, new String[]{userName, appKey});
        IDS_BY_KEY.put(key(userName, appKey), userId);
    }

    public static long toUserId(String userName, String appKey) {
        Long id = IDS_BY_KEY.get(key(userName, appKey));
        return id != null ? id : 0L;
    }

    public static String getUserName(long userId) {
        String[] keys = KEYS_BY_ID.get(userId);
        return keys != null ? keys[0] : null;
    }

    public static String getAppKey(long userId) {
        String[] keys = KEYS_BY_ID.get(userId);
        return keys != null ? keys[1] : null;
    }

    private static String key(String userName, String appKey) {
        return userName + "\n" + appKey;
    }
}
