// Stand-in for the instant-messaging SDK's event telling that the user's login state changed
// (cn.jpush.im.android.api.event.LoginStateChangeEvent), for whom and why.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class LoginStateChangeEvent {
    public enum Reason {
        user_login_status_unexpected
    }

    private final UserInfo myInfo;
    private final Reason reason;

    public LoginStateChangeEvent(UserInfo myInfo, Reason reason) {
        this.myInfo = myInfo;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "LoginStateChangeEvent{" + reason + ", " + myInfo + "}";
    }
}
