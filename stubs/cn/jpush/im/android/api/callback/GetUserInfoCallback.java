// Stand-in for the instant-messaging SDK's callback for a user information request
// (cn.jpush.im.android.api.callback.GetUserInfoCallback): told the status (0 for success), a description
// and the user information, on the UI thread if it was made with runInUIThread.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {
    private final boolean runInUIThread;

    protected GetUserInfoCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public final boolean isRunInUIThread() {
        return runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo userInfo);
}
