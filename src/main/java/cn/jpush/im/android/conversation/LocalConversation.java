package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.GroupInfoManager;
import cn.jpush.im.android.cache.MessageDao;
import cn.jpush.im.android.cache.RoamedMessageDao;
import cn.jpush.im.android.cache.UserCache;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class LocalConversation extends Conversation implements Serializable {
    private static final String[] strings;
    private static final String[] roamingStrings;
    private static final Object lock;

    static {
        // 混淆过的字符串常量，运行时按位异或解码
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i], 79, 122, 110, 47, 39);
        }
        roamingStrings = new String[] {
                decode("", 8, 9, 101, 71, 41),
                decode("", 8, 9, 101, 71, 41)
        };
        lock = new Object();
    }

    protected String myAppKey;
    private String myUsername;
    private Set<Long> roamedMsgIds = null;
    private String targetDisplayName = "";
    protected String targetAppKey = "";

    public LocalConversation() {
        id = UUID.randomUUID().toString();
    }

    /**
     * 对混淆过的字符串逐字符与五个循环使用的值做异或
     */
    static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * 得到自己的 appkey
     * @return 自己的 appkey
     */
    public final String getMyAppKey() {
        return myAppKey;
    }

    /**
     * 得到自己的用户名
     * @return 用户名
     */
    public final String getMyUsername() {
        return myUsername;
    }

    /**
     * 得到消息的最后时间
     * @return 最后一条消息的时间
     */
    @Override
    public final long getLastMsgDate() {
        return lastMsgDate;
    }

    /**
     * 得到最后一条消息
     * @return 最后一条消息
     */
    @Override
    public final Message getLatestMessage() {
        if (!FeatureFlags.isEnabled(strings[15], null)) return null;

        // 直接返回最新的一条消息
        if (null != latestMessage) {
            return latestMessage;
        }

        // 从数据库中加载最新的一条消息
        try {
            MessageImpl message = MessageDao.getLatestMessage(getTargetInfo(), type, myAppKey);
            if(message != null){
                message.setTargetName(fetchTargetDisplayName());
            }
            return message;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 得到最新消息的文本内容
     */
    @Override
    public final String getLatestText() {
        return latestText;
    }

    /**
     * 设置最新消息的文本内容
     */
    public final void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    /**
     * 得到最新消息的类型
     * @return 消息类型
     */
    @Override
    public final ContentType getLatestType() {
        return latestType;
    }

    /**
     * 设置会话标题
     * @param title 会话标题
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置头像
     * @param path 头像文件的路径
     */
    public final void setAvatarPath(String path) {
        if (null == path) {
            this.avatar = null;
        } else {
            File temp = new File(path);

            // 文件存在设置头像
            if (temp.exists()) {
                this.avatar = temp;
            } else {
                // 文件不存在清空头像信息
                this.avatar = null;
            }
        }
    }

    /**
     * 获得聊天对象名称
     * @return 聊天对象名称
     */
    @Override
    public final String getTargetId() {
        return targetId;
    }

    /**
     * 获得聊天对象的 appkey
     * @return 聊天对象的 appkey
     */
    @Override
    public final String getTargetAppKey() {
        if (null == targetAppKey) {
            Logger.warn(strings[0], strings[27]);
            if (ConversationType.single == type) {
                return JCoreInterface.getAppKey();
            } else {
                return "";
            }
        }
        return targetAppKey;
    }

    /**
     * 获得聊天对象的信息，单聊为用户信息，群聊为群组信息
     * @return 聊天对象的信息
     */
    @Override
    public final Object getTargetInfo() {
        if (!FeatureFlags.isEnabled(strings[49], null)) return null;

        // 如果已经获取到了 TargetInfo 则直接使用
        if (null != targetInfo) {
            return targetInfo;
        }

        if (type == ConversationType.single) {
            // 单聊
            targetInfo = UserCache.getInstance().getUserByName(targetId, targetAppKey);
            if (null == targetInfo) {
                // 如果本地没有信息，则需要去查询
                Logger.debug(strings[0], strings[48]);
                UserEntity userEntity = new UserEntity();
                userEntity.setUserName(targetId);
                userEntity.setAppKey(targetAppKey);
                targetInfo = userEntity;

                // 后台去查并更新本地
                GetUserInfoTask task = new GetUserInfoTask(targetId, targetAppKey, new UserInfoCallback(this), true, false);
                task.execute();
            }
        } else if (type == ConversationType.group) {
            // 群聊
            targetInfo = GroupInfoManager.getGroupInfo(Long.parseLong(targetId));
            if (null == targetInfo) {
                // 如果本地没有信息，则需要去查询
                GroupInfoImpl groupInfoImpl = new GroupInfoImpl();
                groupInfoImpl.setGroupId(Long.parseLong(targetId));
                targetInfo = groupInfoImpl;

                // 后台去查并更新本地
                GetGroupInfoTask task = new GetGroupInfoTask(Long.parseLong(targetId), new GroupInfoCallback(this), false);
                task.execute();
            }
        } else {
            Logger.warn(strings[0], strings[50]);
        }
        return targetInfo;
    }

    /**
     * 获取所有消息
     * @return 所有消息
     */
    @Override
    public final List<Message> getAllMessage() {
        if (!FeatureFlags.isEnabled(strings[31], null)) return null;

        try {
            return MessageDao.getAllMessages(new ArrayList<Message>(), getTargetInfo(), type, myAppKey);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从最新日期开始，按递减获得指定个数的消息记录
     * @param from  消息偏移的条数
     * @param limit 获取消息的个数
     * @return 消息记录(List<Message>)
     */
    @Override
    public final List<Message> getMessagesFromNewest(int from, int limit) {
        if (!FeatureFlags.isEnabled(strings[45], null)) return null;

        try {
            return MessageDao.getMessages(new ArrayList<Message>(), strings[44], from, limit, getTargetInfo(), type, myAppKey);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从最早日期开始,依次递增获得指定个数的消息记录
     * @param from  消息偏移的条数
     * @param limit 获取消息的个数
     * @return 消息记录(List<Message>)
     */
    @Override
    public final List<Message> getMessagesFromOldest(int from, int limit) {
        if (!FeatureFlags.isEnabled(strings[28], null)) return null;

        try {
            return MessageDao.getMessages(new ArrayList<Message>(), strings[29], from, limit, getTargetInfo(), type, myAppKey);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 输出 Conversation 类信息
     * @return Conversation 类信息
     */
    @Override
    public final String toString() {
        return strings[19] + type +
                strings[26] + targetId + '\'' +
                strings[24] + latestText + '\'' +
                strings[23] + latestType +
                strings[22] + lastMsgDate +
                strings[21] + unReadMsgCnt +
                strings[20] + myAppKey + '\'' +
                strings[25] + targetAppKey + '\'' +
                '}';
    }

    /**
     * 保存消息, state 不为 0 时未读消息数加 1
     * @param msg 要保存的消息
     * @param state 为 0 时不更新未读消息数
     * @return 保存后的消息
     */
    public final MessageImpl addMessage(MessageImpl msg, int state) {
        if(state != 0){
            updateUnreadCount(1);
        }
        return (MessageImpl) saveMessage(msg);

    }

    /**
     * 用接收到的消息内容构造出 {@link Message} 对象, 并落地存储.
     * @param messageContent 消息内容
     * @param fromName 发送者的显示名
     * @param fromUsername 发送者用户名
     * @param fromAppKey 发送者的 appkey
     * @param createTime 消息创建时间, 为 0 时使用当前时间
     * @param serverMessageId 服务器消息 ID
     * @param msgId 消息标识
     * @return 落地后的 {@link Message} 对象, 参数无效时返回 null
     */
    public final Message insertReceivedMessage(MessageContent messageContent, String fromName, String fromUsername, String fromAppKey, long createTime, long serverMessageId, String msgId){
        if (!FeatureFlags.isEnabled(strings[36], null)) return null;

        if (null == messageContent || TextUtils.isEmpty(fromUsername)) {
            Logger.error(strings[0], new StringBuilder(strings[35]).append(messageContent).append(strings[37]).append(fromUsername).toString());
            return null;
        }

        MessageImpl msg = createMessage(MessageDirect.receive, messageContent, fromName, fromUsername, fromAppKey, createTime, serverMessageId, msgId, null);

        // 保存到本地数据库
        msg.setAgentFlag(Integer.valueOf(0));
        this.saveMessage(msg);

        return msg;

    }

    /**
     * 设置/改变消息的自定义字段
     * @param msg   需要改变的消息
     * @param key   自定义字段名
     * @param extra 设置的新值
     * @return 设置是否成功
     */
    @Override
    public final boolean updateMessageExtra(Message msg, String key, String extra) {
        if (!FeatureFlags.isEnabled(strings[13], null)) return false;

        try {
            if (null == msg || null == msg.getContent() || null == key || null == extra) {
                Logger.error(strings[0], new StringBuilder(strings[11]).append(msg).append(strings[10]).append(key).append(strings[12]).append(extra).toString());
                return  false;
            }

            MessageImpl impl = (MessageImpl)msg;
            impl.getContent().setStringExtra(key, extra);
            return MessageDao.updateMessageContent(myAppKey, msg.getId(), impl.getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置/改变消息的自定义字段
     * @param msg     需要改变的消息
     * @param key     自定义字段名
     * @param number  新的值
     * @return 设置是否成功
     */
    @Override
    public final boolean updateMessageExtra(Message msg, String key, Number number) {
        if (!FeatureFlags.isEnabled(strings[13], null)) return false;

        try {
            if (null == msg || null == msg.getContent() || null == key || null == number) {
                Logger.error(strings[0], new StringBuilder(strings[11]).append(msg).append(strings[10]).append(key).append(strings[12]).append(number).toString());
                return  false;
            }

            MessageImpl impl = (MessageImpl)msg;
            impl.getContent().setNumberExtra(key, number);
            return MessageDao.updateMessageContent(myAppKey, msg.getId(), impl.getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置/改变消息的自定义字段
     * @param msg   需要改变的消息
     * @param key   自定义字段名
     * @param value 设置的新值
     * @return 设置是否成功
     */
    @Override
    public final boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if (!FeatureFlags.isEnabled(strings[13], null)) return false;

        try {
            if (null == msg || null == msg.getContent() || null == key || null == value) {
                Logger.error(strings[0], new StringBuilder(strings[11]).append(msg).append(strings[10]).append(key).append(strings[12]).append(value).toString());
                return  false;
            }

            MessageImpl impl = (MessageImpl)msg;
            impl.getContent().setBooleanExtra(key, value);
            return MessageDao.updateMessageContent(myAppKey, msg.getId(), impl.getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 为消息设置自定义字段
     * @param msg 需要设置的消息
     * @param kv  自定义字段集合
     * @return 设置是否成功
     */
    @Override
    public final boolean updateMessageExtras(Message msg, Map<String, String> kv) {
        if (!FeatureFlags.isEnabled(strings[9], null)) return false;

        try {
            if (null == msg || null == msg.getContent() || null == kv) {
                Logger.error(strings[0], new StringBuilder(strings[8]).append(msg).append(strings[7]).append(kv).toString());
                return  false;
            }

            MessageImpl impl = (MessageImpl)msg;
            impl.getContent().setExtras(kv);
            return MessageDao.updateMessageContent(myAppKey, msg.getId(), impl.getContent());
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置消息在本地存储的内容
     * @param msg            需要设置的消息
     * @param messageContent 消息本地存储的内容
     * @return 设置是否成功
     */
    public final boolean updateMessageContent(Message msg, MessageContent messageContent) {
        if (!FeatureFlags.isEnabled(strings[18], null)) return false;

        try {
            if (null == msg || null == messageContent) {
                Logger.error(strings[0], new StringBuilder(strings[17]).append(msg).append(strings[16]).append(messageContent).toString());
                return false;
            }

            ((MessageImpl) msg).setContent(messageContent);
            return MessageDao.updateMessageContent(myAppKey, msg.getId(), messageContent);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置消息状态
     * @param msg           需要设置的消息
     * @param messageStatus 消息的状态
     * @return 设置是否成功
     */
    public final boolean updateMessageStatus(Message msg, MessageStatus messageStatus) {
        if (!FeatureFlags.isEnabled(strings[40], null)) return false;

        try {
            if (null == msg || null == messageStatus) {
                Logger.error(strings[0], new StringBuilder(strings[38]).append(msg).append(strings[39]).append(messageStatus).toString());
                return false;
            }

            ((MessageImpl) msg).setStatus(messageStatus);
            return MessageDao.updateMessageStatus(myAppKey, msg.getId(), messageStatus);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean updateMessageServerId(Message msg, Long serverMessageId) {
        if (!FeatureFlags.isEnabled(strings[46], null)) return false;

        try {
            if (null == msg || 0L >= serverMessageId) {
                Logger.error(strings[0], new StringBuilder(strings[38]).append(msg).append(strings[47]).append(serverMessageId).toString());
                return false;
            }

            ((MessageImpl) msg).setServerMessageId(serverMessageId);
            return MessageDao.updateServerMessageId(myAppKey, msg.getId(), serverMessageId);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置消息的创建时间
     * @param msg  需要设置的消息
     * @param time 新的创建时间
     * @return 设置是否成功
     */
    public final boolean updateMessageTime(Message msg, long time) {
        if (!FeatureFlags.isEnabled(strings[14], null)) return false;

        try {
            ((MessageImpl)msg).setCreateTime(time);
            return MessageDao.updateCreateTime(myAppKey, msg.getId(), time);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 重置未读消息数为 0，并取消该会话的通知
      * @return 是否成功
     */
    @Override
    public final boolean resetUnreadCount() {
        if (!FeatureFlags.isEnabled(strings[54], null)) return false;

        ConversationCache.getInstance().clearUnreadCount(type,targetId,targetAppKey);
        unReadMsgCnt = 0;

        MessageNotifier.getInstance().cancelNotification(targetId, targetAppKey);
        return true;
    }

    /**
     * 设置UnReadMsgCnt,同时更新ConversationTable
     * @return 设置是否成功
     */
    @Override
    public final boolean setUnReadMessageCnt(int cnt) {
        if (!FeatureFlags.isEnabled(strings[51], null)) return false;

        if (cnt < 0) {
            Logger.warn(strings[0], strings[52]);
            return false;
        }


        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[32], cnt);

        boolean res = ConversationCache.getInstance().updateConversation(type, targetId, targetAppKey, contentValues, true);

        if (res) {
            unReadMsgCnt = cnt;
        }
        return res;
    }

    /**
     * 根据消息Id获取消息
     * @param msgId
     * @return  Message
     */
    @Override
    public final Message getMessage(int msgId){
        if (!FeatureFlags.isEnabled(strings[53], null)) {
            return null;
        }
        try {
            return MessageDao.getMessage(msgId, getTargetInfo(), type, myAppKey);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除会话中所有的消息
     * @return 删除是否成功
     */
    @Override
    public final boolean deleteAllMessage() {
        if (!FeatureFlags.isEnabled(strings[4], null)) return false;

        try {
            boolean result = MessageDao.deleteAllMessages(myAppKey);
            if (result) {
                resetUnreadCount();
                ConversationCache.getInstance().updateLastMessage(type,targetId,targetAppKey,null);
            }
            return result;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据消息 Id 删除会话中的某条消息
     * @param msgId
     * @return 删除是否成功
     */
    @Override
    public final boolean deleteMessage(int msgId) {
        if (!FeatureFlags.isEnabled(strings[30], null)) return false;

        try {
            boolean result = MessageDao.deleteMessage(msgId, myAppKey);
            if (result) {
                MessageImpl impl = MessageDao.getLatestMessage(getTargetInfo(), type, myAppKey);
                ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, impl);
            }
            return result;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建文本消息
     * @param text 文本内容
     * @return 创建的文本 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendTextMessage(String text) {
        return createSendTextMessage(text, null);
    }

    /**
     * 创建文本消息
     * @param text     文本内容
     * @param fromName 代发时发送者的显示名
     * @return 创建的文本 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendTextMessage(String text, String fromName) {
        return createSendMessage(new TextContent(text), fromName);
    }

    /**
     * 创建自定义消息
     * @param content 要发送的内容集合
     * @return 自定义Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendCustomMessage(Map<? extends String, ? extends String> content) {
        return createSendCustomMessage(content, null);
    }

    /**
     * 创建自定义消息
     * @param content  要发送的内容集合
     * @param fromName 代发时发送者的显示名
     * @return 自定义Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendCustomMessage(Map<? extends String, ? extends String> content, String fromName) {
        CustomContent customContent = new CustomContent();
        customContent.setAllValues(content);
        return createSendMessage(customContent, fromName);
    }

    /**
     * 创建图片消息
     * @param image 图片文件
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendImageMessage(File image) throws FileNotFoundException {
        return createSendImageMessage(image, null);
    }

    /**
     * 创建图片消息
     * @param image    图片文件
     * @param fromName 代发时发送者的显示名
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendImageMessage(File image, String fromName) throws FileNotFoundException {
        return createSendMessage(new ImageContent(image), fromName);
    }

    /**
     * 创建文件消息
     * @param file     文件
     * @param fileName 文件名
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendFileMessage(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException {
        return createSendFileMessage(file, fileName, null);
    }

    /**
     * 创建文件消息
     * @param file     文件
     * @param fileName 文件名
     * @param fromName 代发时发送者的显示名
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendFileMessage(File file, String fileName,  String fromName) throws FileNotFoundException, JMFileSizeExceedException {
        return createSendMessage(new FileContent(file, fileName), fromName);
    }

    /**
     * 创建语音消息
     * @param voiceFile 文件
     * @param duration  时长
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendVoiceMessage(File voiceFile, int duration) throws FileNotFoundException {
        return createSendVoiceMessage(voiceFile, duration, null);
    }

    /**
     * 创建语音消息
     * @param voiceFile 文件
     * @param duration  时长
     * @param fromName  代发时发送者的显示名
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendVoiceMessage(File voiceFile, int duration, String fromName) throws FileNotFoundException {
        return createSendMessage(new VoiceContent(voiceFile, duration), fromName);
    }

    /**
     * 创建地理位置信息的消息
     * @param latitude  维度
     * @param longitude 经度
     * @param scale     比例尺
     * @param address   地址
     * @return 创建的 Message
     */
    @Override
    public final Message createLocationMessage(double latitude, double longitude, int scale, String address) {
        return createSendMessage(new LocationContent(latitude, longitude, scale, address));
    }

    /**
     * 创建消息
     * @param messageContent 消息内容
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendMessage(MessageContent messageContent) {
        return createSendMessage(messageContent, null);
    }

    /**
     * 创建消息
     * @param messageContent 消息内容
     * @param fromName       代发时发送者的显示名
     * @return 创建的 Message
     * 只创建消息对象，未发送
     */
    @Override
    public final Message createSendMessage(MessageContent messageContent, String fromName) {
        return createSendMessage(messageContent, null, fromName);
    }

    /**
     * 创建消息
     * @param messageContent 消息内容
     * @param atList         @群成员的列表，仅群聊有效
     * @param fromName       代发时发送者的显示名
     * @return 创建的 Message
     */
    @Override
    public final Message createSendMessage(MessageContent messageContent, List<UserInfo> atList, String fromName) {
        if (!FeatureFlags.isEnabled(strings[5], null)) return null;

        if (null == messageContent) {
            Logger.error(strings[0], strings[6]);
            return null;
        }

        List<Long> atUids = null;
        if (null != atList && !atList.isEmpty() && ConversationType.group == type) {
            atUids = new ArrayList<Long>();
            for (UserInfo userInfo : atList) {
                atUids.add(userInfo.getUserID());
            }
        }

        // 标识是否代发.
        int agentFlag = !TextUtils.isEmpty(fromName) ? 1 : 0;
        long createTime = FeatureFlags.currentTime();

        if (!FeatureFlags.isEnabled(strings[5], null)) return null;

        if (null == messageContent) {
            Logger.error(strings[0], strings[6]);
            return null;
        }

        String senderName = null;
        if (!TextUtils.isEmpty(fromName)) {
            senderName = fromName;
        } else {
            UserEntity myInfo = (UserEntity) JMessageClient.getMyInfo();
            if (null != myInfo) {
                senderName = myInfo.getDisplayName(false);
            }
        }

        String fromUsername = SessionInfo.getUsername();

        // 生成新消息
        if (TextUtils.isEmpty(targetDisplayName)) {
            targetDisplayName = fetchTargetDisplayName();
        }
        MessageImpl msg = createMessage(MessageDirect.send, messageContent, senderName, fromUsername, JCoreInterface.getAppKey(), createTime, 0L, "", atUids);

        // 保存到本地数据库
        msg.setAgentFlag(Integer.valueOf(agentFlag));
        saveMessage(msg);

        return msg;
    }


    private Message saveMessage(MessageImpl msg) {

        //保存
        MessageDao.insertMessage(msg, myAppKey);

        // 更新内存中缓存的会话消息数据
        if (msg.getCreateTime() >= lastMsgDate) {
            ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, msg);
        }


        return msg;
    }
    private MessageImpl createMessage(MessageDirect direct, MessageContent messageContent, String fromName, String fromUsername, String fromAppKey, long createTime, long serverMessageId, String msgId, List<Long> atUidList) {
        if (TextUtils.isEmpty(targetDisplayName)) {
            targetDisplayName = fetchTargetDisplayName();
        }

        MessageImpl msg = new MessageImpl(direct, messageContent, fromUsername, fromAppKey, fromName, targetId, targetAppKey, targetDisplayName, type, atUidList);
        msg.initialize();
        msg.setServerMessageId(Long.valueOf(serverMessageId));
        msg.msgId = msgId;

        // 创建时间为 0 时使用当前时间
        if(createTime == 0){
            msg.setCreateTime(FeatureFlags.currentTime());
        }else{
            msg.setCreateTime(createTime);
        }


        msg.setTargetInfo(getTargetInfo());

        return msg;
    }

    private boolean updateUnreadCount(int cnt) {
        if (!FeatureFlags.isEnabled(strings[33], null)) return false;

        if (cnt == 0) {
            return false;
        }

        // 更新未读计数
        synchronized (lock) {
            // 读取现存的未读消息数
            int count = ConversationCache.getInstance().getUnreadCount(type,targetId, targetAppKey);
            unReadMsgCnt = count + cnt;
            ContentValues values = new ContentValues();
            values.put(strings[32], unReadMsgCnt);
            return ConversationCache.getInstance().updateConversation(type,targetId, targetAppKey, values,false);
        }
    }


    private String fetchTargetDisplayName() {
        String displayName = "";
        if (ConversationType.single == type) {
            UserEntity user = UserCache.getInstance().getUserByName(targetId, targetAppKey);

            if (null != user) {
                displayName = user.getDisplayName(false);
            }
        } else if (ConversationType.group == type) {
            try {
                GroupInfo groupInfo = GroupInfoManager.getGroupInfo(Long.parseLong(targetId));
                if (null != groupInfo && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    displayName = groupInfo.getGroupName();
                }
            } catch (NumberFormatException e) {
                Logger.error(strings[0], strings[34]);
            }
        }
        return displayName;
    }



    /**
     * 记录一条漫游消息的服务器消息 Id，首次记录时写入数据库
     * @param seqId 服务器消息 Id
     * @param createTime 消息的创建时间
     * @return 写入任务，已记录过时返回 null
     */
    public final Task<Long> roamMessages(long seqId, long createTime) {
        // 已记录的服务器消息 Id 超过 500 个时先裁剪
        trimRoamedMsgIds();

        if (roamedMsgIds.add(seqId)) {
            // 更新服务器消息 Id 到数据库
            return RoamedMessageDao.insertRecord(seqId, createTime, myUsername);
        }

        return null;

    }

    /**
     * 保存漫游消息
     * @param messages 要保存的消息
     */

    public final Task<Void> syncMessages(Collection<MessageImpl> messages) {
        if (messages != null && !messages.isEmpty()) {
            return RoamedMessageDao.saveMessages(this, messages, myUsername);

        } else {
            return Task.forResult(null);
        }
    }

    /**
     * 处理收到的漫游消息
     * @param sessionId 收到消息时的会话 Id
     * @param messages 收到的消息
     * @param msgSeqIds 需要通过 OfflineMessageEvent 上抛的服务器消息 Id
     * @param roamingSeqIds 漫游消息的服务器消息 Id
     * @param maxTimeMessage 时间最新的消息
     * @param unreadMsgCount 新增的未读消息数
     * @return 收到的消息
     */
    public final List<MessageImpl> receiveRoamingMessages(long sessionId
            , final List<MessageImpl> messages, final Collection<Long> msgSeqIds, final Collection<Long> roamingSeqIds
            , MessageImpl maxTimeMessage, int unreadMsgCount) {
        if (!FeatureFlags.isEnabled(strings[43], null)) return null;

        if (unreadMsgCount != 0) {
            updateUnreadCount(unreadMsgCount);
        }

        Task<Void> syncMsgTask = MessageDao.insertMessages(sessionId, messages, myAppKey);

        // 更新 Conversation 缓存信息

        if (maxTimeMessage.getCreateTime() >= lastMsgDate) {
            ConversationCache.getInstance().updateLastMessage(type, targetId, targetAppKey, maxTimeMessage);
        }
        // 异步更新缓存信息，回调上抛 OfflineMessageEvent 事件
        syncMsgTask.continueWith(new AsyncCallback<Void, Object>() {
            @Override
            public final Object then(Task<Void> voidTask) throws Exception {
                if (sessionId != SessionInfo.getSessionId()) {
                    Logger.warn(roamingStrings[1], roamingStrings[0]);
                } else {
                    // 保存漫游消息
                    syncMessages(messages);

                    // 将本次新收到的消息通过事件通知出去
                    if (!msgSeqIds.isEmpty() && null != messages) {
                        List<Message> newlyAddedMsgs = new ArrayList<Message>();
                        for (MessageImpl msg : messages) {
                            if (msgSeqIds.contains(msg.getServerMessageId())) {
                                newlyAddedMsgs.add(msg);
                            }
                        }

                        OfflineMessageEvent event = new OfflineMessageEvent(LocalConversation.this, newlyAddedMsgs);
                        EventBus.getDefault().post(event);
                    }

                    // 通知 Conversation 列表刷新
                    if (!roamingSeqIds.isEmpty()) {
                        ConversationRefreshEvent refreshEvent = new ConversationRefreshEvent(LocalConversation.this, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE);
                        EventBus.getDefault().post(refreshEvent);
                    }
                }

                return null;
            }
        });

        return messages;
    }

    /**
     * 过滤出哪些服务器消息 Id 是之前没有拉取到的
     * @param msgSeqIds 服务器消息 Id 集合，会被就地修改
     * @return 过滤后的集合
     */
    public final Set<Long> filterNewMsgIds(Set<Long> msgSeqIds) {
        if (null == msgSeqIds || msgSeqIds.isEmpty()) {
            Logger.debug(strings[0], strings[2]);
        } else {
            // 从数据库获取消息记录 Id
            if (null == roamedMsgIds) {
                roamedMsgIds = RoamedMessageDao.getMessageIds(myUsername);
            }

            Logger.debug(strings[0], new StringBuilder(strings[3]).append(targetId).append(strings[1]).append(roamedMsgIds).toString());

            // 过滤出哪些消息是之前还没有拉取到的
            msgSeqIds.removeAll(roamedMsgIds);
        }

        return msgSeqIds;
    }



    public final void setMyAppKey(String myAppKey) {
        this.myAppKey = myAppKey;
    }

    public final void setMyUsername(String myUsername) {
        this.myUsername = myUsername;
    }

    public final void addRoamedMsgId(long msgId) {
        roamedMsgIds.add(msgId);
    }

    /**
     * 已记录的服务器消息 Id 超过 500 个时只保留其中一部分，避免集合不断增长占用空间
     */
    public final void trimRoamedMsgIds() {
        if (null == roamedMsgIds) {
            roamedMsgIds = RoamedMessageDao.getMessageIds(myUsername);
        }

        if (500 < roamedMsgIds.size()) {
            Logger.debug(strings[0], new StringBuilder(strings[41]).append(roamedMsgIds.size()).toString());

            List<Long> roamedIds = new ArrayList<Long>(roamedMsgIds);
            int cnt = 500 - 200;
            List<Long> subList = roamedIds.subList(cnt, roamedIds.size());
            roamedMsgIds.retainAll(subList);

            RoamedMessageDao.deleteMessages(myUsername);

            Logger.debug(strings[0], new StringBuilder(strings[42]).append(roamedMsgIds.size()).toString());
        }
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(ConversationType type) {
        this.type = type;
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public final void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public final void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public final void setTargetDisplayName(String targetDisplayName) {
        this.targetDisplayName = targetDisplayName;
    }


    public final void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }


    public final void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }


    public final void setMessageStatus(Message message, MessageStatus messageStatus) {
        if (!FeatureFlags.isEnabled(strings[40], null)) return;

        try {
            if (null == message || null == messageStatus) {
                Logger.error(strings[0], new StringBuilder(strings[38]).append(message).append(strings[39]).append(messageStatus).toString());
                return;
            }

            // 设置消息状态
            ((MessageImpl) message).setStatus(messageStatus);

            // 更新到数据库
            MessageDao.updateMessageStatus(myAppKey, message.getId(), messageStatus);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public final void setMessageContent(Message message, MessageContent content) {
        if (!FeatureFlags.isEnabled(strings[18], null)) return;

        try {
            if (null == message || null == content) {
                Logger.error(strings[0], new StringBuilder(strings[17]).append(message).append(strings[16]).append(content).toString());
                return;
            }

            // 更新消息内容
            ((MessageImpl) message).setContent(content);

            // 更新回数据库
            MessageDao.updateMessageContent(myAppKey, message.getId(), content);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

}
