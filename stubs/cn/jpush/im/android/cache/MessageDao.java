// Stand-in for the instant-messaging SDK's message table access (cn.jpush.im.android.cache.MessageDao):
// each conversation's messages, kept by table name. The stand-in keeps them in memory: the SDK's own
// table definitions are among its blanked strings. A message gets its id when it is inserted.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.MessageImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Messages exist only in the static map for the life of the process, so a restart loses them,
 * unlike the SDK's database tables; ids come from a counter shared by all tables, starting at 1 on
 * each start.
 */
public final class MessageDao {
    private static final Map<String, List<MessageImpl>> TABLES = new HashMap<String, List<MessageImpl>>();
    private static int lastId;

    private MessageDao() {
    }

    public static synchronized int insertMessage(MessageImpl message, String table) {
        message.setId(++lastId);
        rows(table).add(message);
        return message.getId();
    }

    // sessionId is the session the messages came in; the caller checks it.
    public static synchronized Task<Void> insertMessages(long sessionId, List<MessageImpl> messages, String table) {
        for (MessageImpl message : messages) {
            insertMessage(message, table);
        }
        return Task.forResult(null);
    }

    public static synchronized MessageImpl getLatestMessage(Object targetInfo, ConversationType type, String table) {
        List<MessageImpl> sorted = sorted(table, false);
        return sorted.isEmpty() ? null : withTarget(sorted.get(sorted.size() - 1), targetInfo);
    }

    public static synchronized List<Message> getAllMessages(List<Message> out, Object targetInfo, ConversationType type, String table) {
        for (MessageImpl message : sorted(table, false)) {
            out.add(withTarget(message, targetInfo));
        }
        return out;
    }

    // order is an SQL ORDER BY term; one ending in "desc" lists the newest first.
    public static synchronized List<Message> getMessages(List<Message> out, String order, int from, int limit,
                                                         Object targetInfo, ConversationType type, String table) {
        // Only a trailing "desc" is read from order; the column it names is ignored, and rows are
        // sorted by create time and then id in either direction, where the SDK hands the whole
        // term to its SQL query.
        boolean descending = order != null && order.trim().toLowerCase(Locale.US).endsWith("desc");
        List<MessageImpl> sorted = sorted(table, descending);
        for (int i = Math.max(from, 0); i < sorted.size() && i < from + limit; i++) {
            out.add(withTarget(sorted.get(i), targetInfo));
        }
        return out;
    }

    public static synchronized Message getMessage(int id, Object targetInfo, ConversationType type, String table) {
        MessageImpl message = find(table, id);
        return message == null ? null : withTarget(message, targetInfo);
    }

    public static synchronized boolean updateMessageContent(String table, int id, MessageContent content) {
        MessageImpl message = find(table, id);
        if (message != null) {
            message.setContent(content);
        }
        return message != null;
    }

    public static synchronized boolean updateMessageStatus(String table, int id, MessageStatus status) {
        MessageImpl message = find(table, id);
        if (message != null) {
            message.setStatus(status);
        }
        return message != null;
    }

    public static synchronized boolean updateServerMessageId(String table, int id, Long serverMessageId) {
        MessageImpl message = find(table, id);
        if (message != null) {
            message.setServerMessageId(serverMessageId);
        }
        return message != null;
    }

    public static synchronized boolean updateCreateTime(String table, int id, long createTime) {
        MessageImpl message = find(table, id);
        if (message != null) {
            message.setCreateTime(createTime);
        }
        return message != null;
    }

    public static synchronized boolean deleteMessage(int id, String table) {
        MessageImpl message = find(table, id);
        return message != null && rows(table).remove(message);
    }

    public static synchronized boolean deleteAllMessages(String table) {
        TABLES.remove(table);
        return true;
    }

    private static List<MessageImpl> rows(String table) {
        List<MessageImpl> rows = TABLES.get(table);
        if (rows == null) {
            rows = new ArrayList<MessageImpl>();
            TABLES.put(table, rows);
        }
        return rows;
    }

    private static MessageImpl find(String table, int id) {
        for (MessageImpl message : rows(table)) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }

    // By create time, then by id.
    private static List<MessageImpl> sorted(String table, final boolean descending) {
        List<MessageImpl> sorted = new ArrayList<MessageImpl>(rows(table));
        Collections.sort(sorted, new Comparator<MessageImpl>() {
            @Override
            public int compare(MessageImpl a, MessageImpl b) {
                int byTime = a.getCreateTime() < b.getCreateTime() ? -1 : a.getCreateTime() > b.getCreateTime() ? 1 : a.getId() - b.getId();
                return descending ? -byTime : byTime;
            }
        });
        return sorted;
    }

    private static MessageImpl withTarget(MessageImpl message, Object targetInfo) {
        message.setTargetInfo(targetInfo);
        return message;
    }
}
