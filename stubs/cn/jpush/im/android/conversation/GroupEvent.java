// Stand-in for the instant-messaging SDK's stored group event (cn.jpush.im.android.conversation.GroupEvent):
// an event of a group (e.g. members added) that came before the group's conversation existed, with the
// users it names; it becomes the conversation's first message.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.EventNotificationContent;

import java.util.List;

public class GroupEvent extends EventNotificationContent {
    private long groupId;
    private long eventId;
    private List userNames;
    private List displayNames;
    private List userIds;

    public GroupEvent(long groupId, long eventId, EventNotificationType type, List userNames, List displayNames, List userIds) {
        super(type);
        this.groupId = groupId;
        this.eventId = eventId;
        this.userNames = userNames;
        this.displayNames = displayNames;
        this.userIds = userIds;
    }

    public long getEventId() {
        return eventId;
    }

    public List getUserNames() {
        return userNames;
    }

    public List getDisplayNames() {
        return displayNames;
    }

    public List getUserIds() {
        return userIds;
    }
}
