// Stand-in for the instant-messaging SDK's event for messages that came in while the user was away
// (cn.jpush.im.android.api.event.OfflineMessageEvent): the conversation and its new messages.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class OfflineMessageEvent {
    private final Conversation conversation;
    private final List<Message> offlineMessages;

    public OfflineMessageEvent(Conversation conversation, List<Message> offlineMessages) {
        this.conversation = conversation;
        this.offlineMessages = offlineMessages;
    }

    @Override
    public String toString() {
        return "OfflineMessageEvent{" + conversation + ", " + offlineMessages + "}";
    }
}
