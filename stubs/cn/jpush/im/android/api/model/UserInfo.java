// Stand-in for the instant-messaging SDK's user model (cn.jpush.im.android.api.model.UserInfo).
package cn.jpush.im.android.api.model;

import java.io.File;

public abstract class UserInfo {
    public enum Gender {
        male, female, unknown
    }

    public abstract long getUserID();

    public abstract String getUserName();

    public abstract String getNickname();

    public abstract String getNotename();

    public abstract File getAvatarFile();

    public abstract int getNoDisturb();
}
