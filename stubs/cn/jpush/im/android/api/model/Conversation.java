// Stand-in for the instant-messaging SDK's conversation model (cn.jpush.im.android.api.model.Conversation):
// the state every conversation has, and the operations a conversation offers, which the SDK's own
// LocalConversation carries out.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public abstract class Conversation {
    protected String id;
    protected ConversationType type;
    protected String targetId;
    protected String title;
    protected File avatar;
    protected String latestText;
    protected ContentType latestType;
    protected long lastMsgDate;
    protected int unReadMsgCnt;
    protected Message latestMessage;
    // The user or group the conversation is with; filled in by fetches made from other packages.
    public Object targetInfo;

    public String getId() {
        return id;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public File getAvatarFile() {
        return avatar;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public abstract long getLastMsgDate();

    public abstract Message getLatestMessage();

    public abstract String getLatestText();

    public abstract ContentType getLatestType();

    public abstract String getTargetId();

    public abstract String getTargetAppKey();

    public abstract Object getTargetInfo();

    public abstract List<Message> getAllMessage();

    public abstract List<Message> getMessagesFromNewest(int from, int limit);

    public abstract List<Message> getMessagesFromOldest(int from, int limit);

    public abstract boolean updateMessageExtra(Message msg, String key, String extra);

    public abstract boolean updateMessageExtra(Message msg, String key, Number number);

    public abstract boolean updateMessageExtra(Message msg, String key, Boolean value);

    public abstract boolean updateMessageExtras(Message msg, Map<String, String> kv);

    public abstract boolean resetUnreadCount();

    public abstract boolean setUnReadMessageCnt(int cnt);

    public abstract Message getMessage(int msgId);

    public abstract boolean deleteAllMessage();

    public abstract boolean deleteMessage(int msgId);

    public abstract Message createSendTextMessage(String text);

    public abstract Message createSendTextMessage(String text, String fromName);

    public abstract Message createSendCustomMessage(Map<? extends String, ? extends String> content);

    public abstract Message createSendCustomMessage(Map<? extends String, ? extends String> content, String fromName);

    public abstract Message createSendImageMessage(File image) throws FileNotFoundException;

    public abstract Message createSendImageMessage(File image, String fromName) throws FileNotFoundException;

    public abstract Message createSendFileMessage(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException;

    public abstract Message createSendFileMessage(File file, String fileName, String fromName) throws FileNotFoundException, JMFileSizeExceedException;

    public abstract Message createSendVoiceMessage(File voiceFile, int duration) throws FileNotFoundException;

    public abstract Message createSendVoiceMessage(File voiceFile, int duration, String fromName) throws FileNotFoundException;

    public abstract Message createLocationMessage(double latitude, double longitude, int scale, String address);

    public abstract Message createSendMessage(MessageContent messageContent);

    public abstract Message createSendMessage(MessageContent messageContent, String fromName);

    public abstract Message createSendMessage(MessageContent messageContent, List<UserInfo> atList, String fromName);
}
