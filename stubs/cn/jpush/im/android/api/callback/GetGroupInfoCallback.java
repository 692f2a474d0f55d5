// Stand-in for the instant-messaging SDK's callback for a group information request
// (cn.jpush.im.android.api.callback.GetGroupInfoCallback): told the status (0 for success), a description
// and the group information, on the UI thread if it was made with runInUIThread.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

public abstract class GetGroupInfoCallback {
    private final boolean runInUIThread;

    protected GetGroupInfoCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public final boolean isRunInUIThread() {
        return runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo);
}
