package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.Logger;

final class UserInfoCallback extends GetUserInfoCallback {
    private static final String[] strings;
    final LocalConversation owner ;
    UserInfoCallback(LocalConversation localConversation) {
        super(false);
        this.owner = localConversation;
    }

    @Override
    public final void gotResult(int status, String desc, UserInfo userInfo) {
        if (status == 0) {
            // 查到最新的userInfo，更新user对象的值
            ((UserEntity) owner.targetInfo).updateFrom((UserEntity) userInfo, false, false, false);

        } else {
            Logger.warn(strings[1], strings[0]);
        }
    }

    static {
        strings = new String[] {
                LocalConversation.decode("", 90, 119, 57, 53, 79),
                LocalConversation.decode("", 90, 119, 57, 53, 79)
        };
    }
}
