/*
 * Turns the Integer row count from the previous task into a Boolean that is true only when the
 * count is above 0, logging it; in openConversation this is what lets ConversationUpsertCallback
 * choose between update and insert. Zero or negative gives false, and a null result throws on
 * unboxing.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.message.Logger;

final class UnreadCheckCallback implements AsyncCallback {
    private static final String[] strings;

    @Override
    public final Object then(Task task) throws Exception {
        Logger.debug(strings[0], strings[1] + (((Integer) task.getResult()).intValue() > 0));
        return ((Integer) task.getResult()).intValue() > 0;
    }

    static {
        // strings are stored XOR-encoded and decoded once when the class loads
        String[] encoded = new String[]{"", ""};
        int[] key = new int[]{39, 46, 87, 14, 6};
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
