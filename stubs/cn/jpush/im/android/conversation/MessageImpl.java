// Stand-in for the instant-messaging SDK's message (cn.jpush.im.android.conversation.MessageImpl): who
// sent it to whom, its content, times, ids and state, and its JSON form (the fields not marked
// transient), which is how messages travel to and from the IM service.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.UserCache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

public class MessageImpl extends Message {
    private static final Gson GSON = new Gson();

    public String msgId;
    public String rawJson;

    private int version;
    private ConversationType targetType;
    private String targetId;
    private String targetAppKey;
    private String targetName;
    private String fromId;
    private String fromAppKey;
    private String fromName;
    private String contentTypeString;
    private JsonElement content;
    private String notificationJson;
    private List<Long> atUids;

    private transient int id;
    private transient long serverMessageId;
    private transient long createTime;
    private transient MessageDirect direct;
    private transient MessageStatus status;
    private transient ContentType contentType;
    private transient MessageContent messageContent;
    private transient Object targetInfo;
    private transient int agentFlag;

    public MessageImpl(MessageDirect direct, MessageContent content, String fromUsername, String fromAppKey, String fromName,
                       String targetId, String targetAppKey, String targetName, ConversationType targetType, List<Long> atUids) {
        this.direct = direct;
        this.messageContent = content;
        this.fromId = fromUsername;
        this.fromAppKey = fromAppKey;
        this.fromName = fromName;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.targetName = targetName;
        this.targetType = targetType;
        this.atUids = atUids;
    }

    // Fills what follows from the content: its type, and the message format version.
    public void initialize() {
        version = 1;
        contentType = messageContent.getContentType();
        contentTypeString = contentType.toString();
    }

    public String toJson() {
        if (messageContent != null) {
            content = GSON.toJsonTree(messageContent);
        }
        return GSON.toJson(this);
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public MessageContent getContent() {
        return messageContent;
    }

    public void setContent(MessageContent content) {
        this.messageContent = content;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public void setTargetType(ConversationType targetType) {
        this.targetType = targetType;
    }

    public String getTargetID() {
        return targetId;
    }

    public void setTargetID(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public String getFromID() {
        return fromId;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    public String getFromName() {
        return fromName;
    }

    public UserInfo getFromUser() {
        return UserCache.getUserByName(fromId, fromAppKey);
    }

    // 1 when fromName was given by the sender (a message sent on someone's behalf), else 0.
    public int getFromNameFlag() {
        return agentFlag;
    }

    public void setAgentFlag(Integer agentFlag) {
        this.agentFlag = agentFlag;
    }

    public String getContentTypeString() {
        return contentTypeString;
    }

    public void setContentTypeString(String contentTypeString) {
        this.contentTypeString = contentTypeString;
    }

    public JsonElement getContentJson() {
        return content;
    }

    public String getNotificationJson() {
        return notificationJson;
    }

    public boolean isAtMe() {
        return atUids != null && atUids.contains(SessionInfo.getUid());
    }

    @Override
    public String toString() {
        return "MessageImpl{id=" + id + ", serverMessageId=" + serverMessageId + ", direct=" + direct + ", status=" + status + ", type="
                + contentType + ", target=" + targetType + "/" + targetId + ", from=" + fromId + ", createTime=" + createTime + "}";
    }
}
