// Stand-in for the instant-messaging SDK's request for a group's members
// (cn.jpush.im.android.tasks.GetGroupMembersTask). They come from the IM service, which cannot be had:
// the request answers NO_SERVICE.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.api.BasicCallback;

public class GetGroupMembersTask {
    private final long groupId;
    private final BasicCallback callback;

    // The two flags tell the service request whether to store the answer and whether to skip the
    // local copy; with no service they change nothing.
    public GetGroupMembersTask(long groupId, BasicCallback callback, boolean save, boolean force) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        Logger.warn("GetGroupMembersTask", "cannot fetch the members of group " + groupId);
        FeatureFlags.doCallback(callback, JMessageClient.NO_SERVICE, JMessageClient.NO_SERVICE_DESC);
    }
}
