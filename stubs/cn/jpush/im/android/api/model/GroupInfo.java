// Stand-in for the instant-messaging SDK's group model (cn.jpush.im.android.api.model.GroupInfo).
package cn.jpush.im.android.api.model;

public abstract class GroupInfo {
    public abstract long getGroupID();

    public abstract String getGroupName();

    public abstract int getNoDisturb();
}
