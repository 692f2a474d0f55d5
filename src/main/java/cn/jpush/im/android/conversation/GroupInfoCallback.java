package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.message.Logger;

final class GroupInfoCallback extends GetGroupInfoCallback {
    private static final String[] strings;
    final LocalConversation owner ;
    GroupInfoCallback(LocalConversation localConversation) {
        super(false);
        this.owner = localConversation;
    }

    @Override
    public final void gotResult(int status, String desc, GroupInfo groupInfo) {
        if (status == 0) {
            // 查到最新的groupInfo，更新group对象的值
            ((GroupInfoImpl) owner.targetInfo).copyFrom((GroupInfoImpl) groupInfo);
        } else {
            Logger.warn(strings[0], strings[1]);
        }
    }

    static {
        strings = new String[] {
                LocalConversation.decode("", 80, 95, 43, 49, 124),
                LocalConversation.decode("", 80, 95, 43, 49, 124)
        };
    }

}
