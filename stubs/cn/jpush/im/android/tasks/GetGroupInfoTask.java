// Stand-in for the instant-messaging SDK's request for a group's information
// (cn.jpush.im.android.tasks.GetGroupInfoTask). It comes from the IM service, which cannot be had: the
// request answers NO_SERVICE.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.message.Logger;

public class GetGroupInfoTask {
    private final long groupId;
    private final GetGroupInfoCallback callback;

    // The flag tells the service request whether to skip the local copy; with no service it changes nothing.
    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean force) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        Logger.warn("GetGroupInfoTask", "cannot fetch group " + groupId);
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
