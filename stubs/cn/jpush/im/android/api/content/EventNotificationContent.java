// Stand-in for the instant-messaging SDK's event notification content
// (cn.jpush.im.android.api.content.EventNotificationContent): what happened in a group.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added
    }

    protected EventNotificationType eventNotificationType;

    protected EventNotificationContent(EventNotificationType eventNotificationType) {
        super(ContentType.eventNotification);
        this.eventNotificationType = eventNotificationType;
    }
}
