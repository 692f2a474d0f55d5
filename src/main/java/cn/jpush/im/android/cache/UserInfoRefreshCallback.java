/*
 * Runs when a user info fetch started by conversationFromCursor finishes. Only status 0 acts: it
 * re-reads the single conversation for the returned user name and the app key captured at
 * construction, then posts a ConversationRefreshEvent marked CONVERSATION_INFO_UPDATED on the
 * default EventBus. Any other status is only logged. The re-read goes through
 * conversationFromCursor again and can be null, for a missing row or a disabled flag, and the
 * event is posted even then.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.eventbus.EventBus;

final class UserInfoRefreshCallback extends GetUserInfoCallback {
    private static final String[] strings;

    /**
     * The target app key of the conversation that started the fetch, reused so the re-read matches
     * that row's where clause.
     */
    final String appKey;

    UserInfoRefreshCallback(String appKey) {
        super(false);
        this.appKey = appKey;
    }

    @Override
    public final void gotResult(int status, String desc, UserInfo userInfo) {
        Logger.debug(strings[1], strings[0] + status);
        if (0 == status) {
            // userInfo is dereferenced only after status 0.
            LocalConversation conversation = ConversationStore.getConversation(ConversationType.single, userInfo.getUserName(), this.appKey);
            ConversationRefreshEvent event = new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
            EventBus.getDefault().post(event);
        }
    }

    static {
        // strings are stored XOR-encoded and decoded once when the class loads
        String[] encoded = new String[]{"", ""};
        int[] key = new int[]{61, 75, 12, 54, 16};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
