// Stand-in for the instant-messaging SDK's group (cn.jpush.im.android.conversation.GroupInfoImpl): the
// group's name, description, owner, member ids and known member profiles, and this user's no-disturb
// and block marks on it.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupInfoImpl extends GroupInfo {
    private long groupId;
    private String groupName;
    private String groupDescription;
    private long ownerId;
    private int noDisturb;
    private int blocked;
    private List<Long> memberUids = new ArrayList<Long>();
    private List<UserInfo> memberInfos = new ArrayList<UserInfo>();

    public void copyFrom(GroupInfoImpl other) {
        groupId = other.groupId;
        groupName = other.groupName;
        groupDescription = other.groupDescription;
        ownerId = other.ownerId;
        noDisturb = other.noDisturb;
        blocked = other.blocked;
        memberUids = new ArrayList<Long>(other.memberUids);
        memberInfos = new ArrayList<UserInfo>(other.memberInfos);
    }

    @Override
    public long getGroupID() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public List<Long> getMemberUids() {
        return memberUids;
    }

    public void setMemberUids(List<Long> uids) {
        memberUids = uids != null ? new ArrayList<Long>(uids) : new ArrayList<Long>();
    }

    public void addMemberUid(Long uid) {
        if (!memberUids.contains(uid)) {
            memberUids.add(uid);
        }
    }

    public void addMemberUids(List<Long> uids) {
        for (Long uid : uids) {
            addMemberUid(uid);
        }
    }

    public void removeMemberUids(List<Long> uids) {
        memberUids.removeAll(uids);
    }

    public void addMemberInfo(UserInfo user) {
        memberInfos.add(user);
    }

    // Drops the profiles of users who are no longer members.
    public void removeStaleMemberInfos() {
        for (Iterator<UserInfo> it = memberInfos.iterator(); it.hasNext(); ) {
            if (!memberUids.contains(it.next().getUserID())) {
                it.remove();
            }
        }
    }

    @Override
    public String toString() {
        return "GroupInfoImpl{" + groupId + ", " + groupName + ", " + groupDescription + ", owner=" + ownerId
                + ", members=" + memberUids + ", blocked=" + blocked + "}";
    }
}
