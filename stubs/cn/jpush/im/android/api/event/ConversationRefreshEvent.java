// Stand-in for the instant-messaging SDK's event telling that a conversation should be shown anew
// (cn.jpush.im.android.api.event.ConversationRefreshEvent), and why.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
    public enum Reason {
        CONVERSATION_INFO_UPDATED, MSG_ROAMING_COMPLETE
    }

    private final Conversation conversation;
    private final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ConversationRefreshEvent{" + reason + ", " + conversation + "}";
    }
}
