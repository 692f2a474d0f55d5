// Stand-in for the instant-messaging SDK's request for a user's profile (cn.jpush.im.android.tasks.GetUserInfoTask).
// The profile comes from the IM service, which cannot be had: the request answers NO_SERVICE.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.message.Logger;

public class GetUserInfoTask {
    private final String username;
    private final String appKey;
    private final GetUserInfoCallback callback;

    // The two flags tell the service request whether to store the answer and whether to skip the
    // local copy; with no service they change nothing.
    public GetUserInfoTask(String username, String appKey, GetUserInfoCallback callback, boolean save, boolean force) {
        this.username = username;
        this.appKey = appKey;
        this.callback = callback;
    }

    public void execute() {
        Logger.warn("GetUserInfoTask", "cannot fetch user " + username + "/" + appKey);
        if (callback == null) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                callback.gotResult(JMessageClient.NO_SERVICE, JMessageClient.NO_SERVICE_DESC, null);
            }
        };
        if (callback.isRunInUIThread()) {
            Task.UI_THREAD_EXECUTOR.execute(delivery);
        } else {
            delivery.run();
        }
    }
}
