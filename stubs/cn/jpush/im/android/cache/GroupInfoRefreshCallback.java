// Stand-in for the instant-messaging SDK's answer to a group information fetch made while reading a
// group conversation (cn.jpush.im.android.cache.GroupInfoRefreshCallback): the group's counterpart of
// UserInfoRefreshCallback, asking for the conversation to be shown anew.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.message.Logger;

final class GroupInfoRefreshCallback extends GetGroupInfoCallback {
    GroupInfoRefreshCallback() {
        super(false);
    }

    @Override
    public void gotResult(int status, String desc, GroupInfo groupInfo) {
        Logger.debug("GroupInfoRefreshCallback", "group info fetched: " + status);
        if (0 == status) {
            LocalConversation conversation = ConversationStore.getConversation(ConversationType.group, String.valueOf(groupInfo.getGroupID()), "");
            EventBus.getDefault().post(new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED));
        }
    }
}
