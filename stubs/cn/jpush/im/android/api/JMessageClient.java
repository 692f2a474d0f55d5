// Stand-in for the instant-messaging SDK's client facade (cn.jpush.im.android.api.JMessageClient). The
// IM service cannot be had: init keeps the application context (which opens the SDK's guarded calls),
// setDebugMode switches debug logging, logout ends the session, and requests that need the server
// answer their callback with NO_SERVICE.
package cn.jpush.im.android.api;

import android.content.Context;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

public class JMessageClient {
    public static final int NO_SERVICE = -1;
    public static final String NO_SERVICE_DESC = "IM service not available";

    public static void setDebugMode(boolean debug) {
        Logger.setDebugMode(debug);
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // Nobody is logged in: logging in needs the IM service.
    public static UserInfo getMyInfo() {
        return null;
    }

    public static void logout() {
        SessionInfo.clear();
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        new GetGroupInfoTask(groupId, callback, false).execute();
    }

    public static void getUserInfo(String username, String appKey, GetUserInfoCallback callback) {
        new GetUserInfoTask(username, appKey, callback, false, false).execute();
    }
}
