// Stand-in for the instant-messaging SDK's session state (cn.jpush.im.android.SessionInfo). No user can
// log in without the IM service, so the user fields stay empty; each logout ends the current session
// and starts a new one, so work begun in the old session can tell it is stale.
package cn.jpush.im.android;

public final class SessionInfo {
    private static long uid;
    private static String username;
    private static long sessionId = 1;
    private static int noDisturbGlobal;
    private static int notificationFlag;

    private SessionInfo() {
    }

    public static synchronized long getUid() {
        return uid;
    }

    public static synchronized String getUsername() {
        return username;
    }

    public static synchronized long getSessionId() {
        return sessionId;
    }

    public static synchronized int getNoDisturbGlobal() {
        return noDisturbGlobal;
    }

    public static synchronized int getNotificationFlag() {
        return notificationFlag;
    }

    public static synchronized void clear() {
        uid = 0;
        username = null;
        sessionId++;
    }
}
