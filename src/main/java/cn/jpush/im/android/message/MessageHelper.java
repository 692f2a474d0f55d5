/*
 * Turns message JSON, given as a single string or as the content of protobuf ChatMessage records,
 * into MessageImpl objects and attaches them to local conversations. parseMessage is the shared
 * step: it checks required fields and the version, fills defaults for target type and app keys,
 * takes create time and server id from the caller, and sets direction and status. createMessage
 * adds one parsed message to its conversation. buildMessageList parses a batch, counts unread
 * received messages, sorts by create time and hands the batch to the conversation. Failures post a
 * MessageEvent carrying an error code on the default EventBus and return null.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.proto.message.MessageOuterClass.ChatMessage;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用于将数据层传递过来的 proto message 转换为 message 对象
 */
public final class MessageHelper {
    /**
     * Interned strings read by index as log tags, log text and the descriptions passed to
     * MessageEvent.
     */
    private static final String[] STRINGS;

    static {
        // Fills the 21-entry table in the same way: each pass XORs every char with a key picked by
        // its position modulo 5, interns the result and stores it, and the switch on next moves on
        // until case 19 writes slot 20 and assigns the table.
        String[] strings = new String[21];
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 32;
                                break;
                            case 1:
                                key = 118;
                                break;
                            case 2:
                                key = 49;
                                break;
                            case 3:
                                key = 55;
                                break;
                            default:
                                key = 103;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (next) {
                        case 0:
                            strings[slot] = value;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            strings[slot] = value;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            strings[slot] = value;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            strings[slot] = value;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            strings[slot] = value;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            strings[slot] = value;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            strings[slot] = value;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            strings[slot] = value;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            strings[slot] = value;
                            slot = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            strings[slot] = value;
                            slot = 11;
                            encoded = "";
                            next = 10;
                            continue outer;
                        case 10:
                            strings[slot] = value;
                            slot = 12;
                            encoded = "";
                            next = 11;
                            continue outer;
                        case 11:
                            strings[slot] = value;
                            slot = 13;
                            encoded = "";
                            next = 12;
                            continue outer;
                        case 12:
                            strings[slot] = value;
                            slot = 14;
                            encoded = "";
                            next = 13;
                            continue outer;
                        case 13:
                            strings[slot] = value;
                            slot = 15;
                            encoded = "";
                            next = 14;
                            continue outer;
                        case 14:
                            strings[slot] = value;
                            slot = 16;
                            encoded = "";
                            next = 15;
                            continue outer;
                        case 15:
                            strings[slot] = value;
                            slot = 17;
                            encoded = "";
                            next = 16;
                            continue outer;
                        case 16:
                            strings[slot] = value;
                            slot = 18;
                            encoded = "";
                            next = 17;
                            continue outer;
                        case 17:
                            strings[slot] = value;
                            slot = 19;
                            encoded = "";
                            next = 18;
                            continue outer;
                        case 18:
                            strings[slot] = value;
                            slot = 20;
                            encoded = "";
                            next = 19;
                            continue outer;
                        case 19:
                            strings[slot] = value;
                            STRINGS = strings;
                            break outer;
                        default:
                            strings[slot] = value;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Never throws. Empty input and any exception both post a MessageEvent with code 871315. A
     * parse failure returns null, and only the events posted by parseMessage itself are sent.
     */
    public static Message createMessage(String msg, MessageDirect direct, long createTime, long messageId) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                Logger.debug(STRINGS[7], STRINGS[15] + msg);
                MessageImpl parsed = parseMessage(msg, direct, createTime, messageId, true);
                MessageImpl message;
                if (parsed == null) {
                    message = null;
                } else {
                    LocalConversation conversation = getConversationFor(parsed);
                    if (conversation == null) {
                        Logger.warn(STRINGS[7], STRINGS[13]);
                        message = null;
                    } else {
                        // The second argument is 1 for every content type except custom, which
                        // gets 0. The instance returned by the conversation is the one returned
                        // here, and it is given the conversation's target info.
                        message = conversation.addMessage(parsed, parsed.getContentType() != ContentType.custom ? 1 : 0);
                        message.setTargetInfo(conversation.getTargetInfo());
                    }
                }
                Logger.debug(STRINGS[7], STRINGS[17] + message);
                return message;
            } catch (Exception e) {
                Logger.exception(STRINGS[7], STRINGS[14] + e.getMessage(), e);
                EventBus.getDefault().post(new MessageEvent(871315, STRINGS[16], null));
            }
        } else {
            Logger.error(STRINGS[7], STRINGS[18]);
            EventBus.getDefault().post(new MessageEvent(871315, STRINGS[16], null));
        }
        return null;
    }

    private static MessageImpl parseMessageItem(ChatMessage chatMessage, MessageDirect direct) {
        // The content payload is decoded as UTF-8, and the record's own create time and message id
        // are passed along; postEvent is always true here.
        return parseMessage(chatMessage.getContent().getData().toStringUtf8(), direct, chatMessage.getCreateTime(), chatMessage.getMsgId(), true);
    }

    /**
     * Only JSON whose version is exactly 1 and that carries a target id, a from id, a content type
     * and content passes. The result is not added to any conversation. With postEvent false,
     * failures return null without posting an event.
     */
    public static MessageImpl parseMessage(String msg, MessageDirect direct, long createTime, long messageId, boolean postEvent) {
        MessageImpl message = JsonUtils.fromJson(msg, MessageImpl.class);
        if (message == null) {
            Logger.warn(STRINGS[7], STRINGS[2]);
            return null;
        }
        String description;
        int version = message.getVersion();
        String targetId = message.getTargetID();
        String fromId = message.getFromID();
        String contentType = message.getContentTypeString();
        JsonElement contentObject = message.getContentJson();
        // A version of 0 or less, an empty target or from id, or a missing content type or content
        // body fails here with code 871314. A positive version other than 1 fails in the next
        // branch with code 871313; for example, version 2 with all fields present reaches that
        // branch.
        if (version <= 0 || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(fromId) || contentType == null || contentObject == null) {
            description = STRINGS[3];
            Logger.error(STRINGS[7], STRINGS[11] + description + STRINGS[1] + version + STRINGS[12] + targetId + STRINGS[8] + fromId + STRINGS[6] + contentType + STRINGS[4] + contentObject);
            if (postEvent) {
                EventBus.getDefault().post(new MessageEvent(871314, description, null));
            }
            return null;
        } else if (1 != message.getVersion()) {
            description = STRINGS[0];
            Logger.error(STRINGS[7], STRINGS[11] + description + STRINGS[1] + message.getVersion());
            if (postEvent) {
                EventBus.getDefault().post(new MessageEvent(871313, description, null));
            }
            return null;
        } else {
            ConversationType targetType = message.getTargetType();
            String targetAppKey = message.getTargetAppKey();
            String fromAppKey = message.getFromAppKey();
            // A missing target type defaults to single and is written back, so the checks below
            // and the conversation lookup see it.
            if (targetType == null) {
                Logger.info(STRINGS[7], STRINGS[10]);
                targetType = ConversationType.single;
                message.setTargetType(targetType);
            }
            // Only single chats get the local app key when the target app key is empty; other
            // target types keep whatever the JSON had.
            if (targetType == ConversationType.single && TextUtils.isEmpty(targetAppKey)) {
                message.setTargetAppKey(JCoreInterface.getAppKey());
            }
            if (TextUtils.isEmpty(fromAppKey)) {
                Logger.info(STRINGS[7], STRINGS[9]);
                message.setFromAppKey(JCoreInterface.getAppKey());
            }
            // Create time and server id always come from the arguments, replacing any values
            // parsed from the JSON.
            message.setCreateTime(createTime);
            message.setServerMessageId(Long.valueOf(messageId));
            try {
                // valueOf throws IllegalArgumentException for an unrecognized type name. The
                // message then becomes ContentType.unknown and keeps the whole input in rawJson,
                // while the original name is still stored as the type string below.
                message.setContentType(ContentType.valueOf(contentType));
            } catch (IllegalArgumentException e) {
                Logger.warn(STRINGS[7], STRINGS[5]);
                message.setContentType(ContentType.unknown);
                message.rawJson = msg;
            }
            message.setContentTypeString(contentType);
            // The content is built from the JSON body using the resolved type, so an unrecognized
            // type is parsed as unknown content.
            message.setContent(MessageContent.fromJson(contentObject, message.getContentType()));
            message.setDirect(direct);
            if (MessageDirect.send == direct) {
                message.setStatus(MessageStatus.send_success);
            } else {
                // For a received single-chat message the target fields are replaced with the
                // sender's, so the conversation is keyed by the peer rather than by the local user
                // named as the JSON target.
                if (targetType == ConversationType.single) {
                    message.setTargetAppKey(message.getFromAppKey());
                    message.setTargetID(message.getFromID());
                    message.setTargetName(message.getFromName());
                }
                // Received media content starts as receive_fail; all other received content starts
                // as receive_success.
                if (message.getContent() instanceof MediaContent) {
                    message.setStatus(MessageStatus.receive_fail);
                } else {
                    message.setStatus(MessageStatus.receive_success);
                }
            }
            return message;
        }
    }

    /**
     * The key is the message's full JSON form; a null message gives null.
     */
    public static String getMessageKey(MessageImpl message) {
        String localKey = null;
        if (message != null) {
            Logger.verbose(STRINGS[7], STRINGS[20] + message.toString());
            localKey = message.toJson();
            Logger.verbose(STRINGS[7], STRINGS[19] + localKey);
        }
        return localKey;
    }

    /**
     * Returns null when nothing parses or no conversation can be resolved; otherwise returns the
     * result of the conversation's receiveRoamingMessages for the sorted batch.
     */
    public static List<MessageImpl> buildMessageList(long sessionId, List<ChatMessage> chatMessages, Collection<Long> msgSeqIds, Collection<Long> roamingSeqIds) {
        LocalConversation fromConversation = null;
        List<MessageImpl> sortedMessageList = new ArrayList();
        long localUserId = SessionInfo.getUid();
        MessageImpl lastMsg = null;
        int unreadMsgCount = 0;
        for (ChatMessage chatMessage : chatMessages) {
            MessageImpl message;
            // Direction comes from comparing the sender uid with the logged-in uid held in
            // SessionInfo.
            if (chatMessage.getFromUid() == localUserId) {
                message = parseMessageItem(chatMessage, MessageDirect.send);
            } else {
                message = parseMessageItem(chatMessage, MessageDirect.receive);
                // The unread count grows only for received, non-custom messages whose server id is
                // in msgSeqIds. Example: received text messages with ids 10, 11 and 12 and
                // msgSeqIds {11, 12} give a count of 2.
                if (message != null && ContentType.custom != message.getContentType() && msgSeqIds.contains(message.getServerMessageId())) {
                    unreadMsgCount++;
                }
            }
            // Records that fail to parse are skipped, and the rest of the batch still proceeds.
            if (message == null) {
                continue;
            }
            sortedMessageList.add(message);
            // The conversation is looked up for each message until one lookup succeeds, and that
            // conversation is then reused for the rest of the batch; messages handled before that
            // point get no target info.
            if (fromConversation == null) {
                fromConversation = getConversationFor(message);
            }
            if (fromConversation != null) {
                message.setTargetInfo(fromConversation.getTargetInfo());
            }
            // lastMsg tracks the greatest create time; the strict comparison keeps the first-seen
            // message when times tie.
            if (lastMsg == null || message.getCreateTime() > lastMsg.getCreateTime()) {
                lastMsg = message;
            }
        }
        if (sortedMessageList.isEmpty()) {
            return null;
        }
        if (fromConversation == null) {
            Logger.warn(STRINGS[7], STRINGS[13]);
            return null;
        }
        // Sorts ascending by create time before handing the batch to the conversation.
        Collections.sort(sortedMessageList, new MessageTimeComparator());
        return fromConversation.receiveRoamingMessages(sessionId, sortedMessageList, msgSeqIds, roamingSeqIds, lastMsg, unreadMsgCount);
    }

    /**
     * Asks ConversationCache.createConversationAt for a conversation from the message's target
     * type, id, app key, name and create time, returning null when that call yields null.
     */
    private static LocalConversation getConversationFor(MessageImpl message) {
        String targetId = message.getTargetID();
        String targetName = message.getTargetName();
        String appKey = message.getTargetAppKey();
        ConversationType type = message.getTargetType();
        LocalConversation conversation = ConversationCache.getInstance().createConversationAt(type, targetId, appKey, targetName, message.getCreateTime());
        if (conversation == null) {
            return null;
        }
        // In single chats a sent message shows the target name and a received one shows the sender
        // name; every other type shows the target name.
        if (type == ConversationType.single) {
            conversation.setTargetDisplayName(MessageDirect.send == message.getDirect() ? targetName : message.getFromName());
        } else {
            conversation.setTargetDisplayName(targetName);
        }
        return conversation;
    }

    /**
     * 按创建时间升序排列消息
     */
    private static final class MessageTimeComparator implements Comparator {
        private MessageTimeComparator() {}

        /**
         * Compares the longs directly instead of subtracting them, so a large time gap cannot
         * overflow an int result. Equal times return 0, and because Collections.sort is stable
         * they keep their input order.
         */
        @Override
        public final int compare(Object lhs, Object rhs) {
            Message left = (Message) lhs;
            Message right = (Message) rhs;
            return left.getCreateTime() > right.getCreateTime() ? 1
                    : left.getCreateTime() < right.getCreateTime() ? -1 : 0;
        }
    }
}
