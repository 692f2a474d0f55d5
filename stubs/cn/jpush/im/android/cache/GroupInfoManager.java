// Stand-in for the instant-messaging SDK's store of group information (cn.jpush.im.android.cache.GroupInfoManager).
// Groups become known from the IM service, which cannot be had, so the stand-in knows no group.
package cn.jpush.im.android.cache;

import android.text.TextUtils;

import cn.jpush.im.android.conversation.GroupInfoImpl;

public final class GroupInfoManager {
    private GroupInfoManager() {
    }

    public static GroupInfoImpl getGroupInfo(long groupId) {
        return null;
    }

    public static boolean isGroupExisting(long groupId) {
        return false;
    }

    // The title given, else the group id.
    public static String buildTitle(long groupId, String title) {
        return TextUtils.isEmpty(title) ? String.valueOf(groupId) : title;
    }
}
