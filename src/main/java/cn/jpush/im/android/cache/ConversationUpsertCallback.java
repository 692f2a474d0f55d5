/*
 * Last step of openConversation's asynchronous persist: the previous task's Boolean says whether
 * the conversation row already exists. When true, the row matched by conversation id is updated;
 * otherwise the values are inserted and ConversationInsertCallback is chained with this object,
 * which reaches the values and conversation through the package-visible fields. The task returned
 * here becomes this step's result.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;

import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.LocalConversation;

final class ConversationUpsertCallback implements AsyncCallback {
    private static final String[] strings;
    final ContentValues values;
    final LocalConversation conversation;

    ConversationUpsertCallback(ContentValues values, LocalConversation conversation) {
        this.values = values;
        this.conversation = conversation;
    }

    @Override
    public final Object then(Task task) throws Exception {
        // Unboxing throws if the previous task's result is null; the chain in openConversation
        // always gives a Boolean.
        return ((Boolean) task.getResult()).booleanValue()
                ? DbHelper.updateAsync(strings[0], this.values,
                strings[1], new String[]{this.conversation.getId()})
                : DbHelper.insertAsync(strings[0], this.values).continueWith(new ConversationInsertCallback(this));
    }

    static {
        // strings are stored XOR-encoded and decoded once when the class loads
        String[] encoded = new String[]{"", ""};
        int[] key = new int[]{74, 60, 38, 83, 43};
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
