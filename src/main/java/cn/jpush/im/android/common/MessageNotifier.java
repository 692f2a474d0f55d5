/*
 * Turns incoming chat protos into MessageImpl objects, downloads image and voice media, and raises
 * Android notifications for them. Built messages go through dispatch, which checks the shared
 * paused flag. While it is clear, messages wait in the queue. Once pause() sets it, a new thread
 * drains the queue and later messages go straight to notifyMessage. notifyMessage looks up the
 * conversation, starts fetches for missing group or user info, saves roaming state, then applies
 * the no-disturb checks and a five-second sound and vibration throttle. The throttle keeps its
 * state in lastNotifyTime.
 */
package cn.jpush.im.android.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.cache.ConversationCache;
import cn.jpush.im.android.cache.GroupInfoManager;
import cn.jpush.im.android.cache.UserCache;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MediaDownloader;
import cn.jpush.im.android.message.MessageHelper;
import cn.jpush.im.android.proto.message.MessageOuterClass;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton, reached only through getInstance; the constructor needs AppContext.context to be set
 * already.
 */
public final class MessageNotifier {

    /**
     * Created lazily on the first getInstance call and never replaced.
     */
    private static MessageNotifier instance;
    /**
     * Filled once in the static block and read by fixed index throughout; entry 0 is the first
     * argument of most Logger calls.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Every entry goes through decode with the same five keys, so all indexes line up with
            // encoded.
            decoded[i] = decode(encoded[i], 52, 119, 91, 96, 124);
        }
        STRINGS = decoded;
    }

    //队列处理线程使用的字符串
    private static final String[] WORKER_STRINGS = {
            decode("", 107, 43, 13, 73, 11),
            decode("", 107, 43, 13, 73, 11)
    };

    //下载回调使用的字符串
    private static final String[] CALLBACK_STRINGS = {
            decode("", 53, 108, 50, 81, 101),
            decode("", 53, 108, 50, 81, 101)
    };

    /**
     * Controls dispatch: false sends messages to the queue, true sends them directly to
     * notifyMessage. Set by pause() and cleared by reset().
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    private ApplicationInfo appInfo;
    /**
     * Time of the last notification built outside the throttle window, in milliseconds; 0 means no
     * notification has been shown yet.
     */
    private long lastNotifyTime = 0;
    private NotificationManager notificationManager;

    /**
     * Written by dispatch callers and read by the drain thread that pause() starts.
     */
    private MessageQueue queue = new MessageQueue();


    /**
     * Target type for parsing a message's notification JSON; its title and text replace the values
     * buildNotification would compute.
     */
    public final class NotifyText{
        public String title;
        public String text;
    }

    private MessageNotifier() {
        // Looks up the system service named by STRINGS[2] and casts it; the same manager is used
        // later to post and cancel notifications.
        notificationManager = (NotificationManager) AppContext.context.getSystemService(STRINGS[2]);
        appInfo = AppContext.context.getApplicationInfo();
    }

    //还原混淆过的字符串常量，按位置循环异或五个密钥
    private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
        // XORs each char with one of five keys chosen by position modulo 5. Position 7, for
        // example, uses key2 because 7 % 5 = 2. The result is interned.
        char[] chars = encoded.toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 5) {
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
            chars[pos] = (char) (key ^ chars[pos]);
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }

        return instance;
    }

    //构建消息列表，下载媒体内容并分发最后一条消息
    @SuppressWarnings("unused")
    public final Collection<MessageImpl> sendMessages(long sessionId, List<MessageOuterClass.ChatMessage> chatMessages, Collection<Long> msgSeqIds, Collection<Long> roamingSeqIds) {
        // When the feature flag is off, nothing is built or downloaded and the caller gets null.
        if (!FeatureFlags.isEnabled(STRINGS[34])) {
            Logger.info(STRINGS[0], STRINGS[35]);
            return null;
        }

        Collection<MessageImpl> messageList = MessageHelper.buildMessageList(sessionId, chatMessages, msgSeqIds, roamingSeqIds);
        if (messageList == null) {
            return null;
        }
        // isNotify is true only when msgSeqIds is non-empty, and isEnd is true only on the last
        // element, so at most the final message can be notified.
        boolean isNotify = false;
        boolean isEnd = false;
        Object[] objects = messageList.toArray();
        if (!msgSeqIds.isEmpty()) {
            isNotify = true;
        }

        for (int i = 0, len = objects.length; i < len; i++) {
            MessageImpl message = (MessageImpl) objects[i];
            boolean needDownload = false;
            // Only the last 20 messages qualify for a media download. With 25 messages, 25 - 20 =
            // 5 <= i selects indices 5 to 24. With 20 or fewer, every media message qualifies.
            if (messageList.size() <= 20 || messageList.size() - 20 <= i) {
                if (message.getContent() instanceof MediaContent){
                    needDownload = true;
                }
            }
            if (messageList.size() - 1 == i) {
                isEnd = true;
            }
            if (needDownload) {
                // For the last message, the download callback does the dispatch once the download
                // completes, instead of dispatch being called here.
                downloadMedia(message, isNotify & isEnd, false, true);
            } else if (isNotify & isEnd) {
                dispatch(message, true, false);
            }
        }
        return messageList;
    }

    //异步构造并分发消息
    @SuppressWarnings("unused")
    public final void sendAsync(final MessageOuterClass.ChatMessage chatMessage) {
        // The callable calls prepareMessage with notify and save both true, off the caller's
        // thread.
        Task.submit(new MessageSendCallable(this,chatMessage));
    }

    //构造消息，包括文本文件图片自定义全部在此处理
    MessageImpl prepareMessage(MessageOuterClass.ChatMessage chatMessage, boolean needNotify, boolean needSave) {
        // Same feature-gate pattern as sendMessages; a disabled flag returns null before the proto
        // is read.
        if (!FeatureFlags.isEnabled(STRINGS[4])) {
            Logger.info(STRINGS[0], STRINGS[5]);
            return null;
        }
        MessageImpl message = null;
        if (chatMessage != null) {
            Logger.debug(STRINGS[0], STRINGS[6] + chatMessage.getContent().getData().toStringUtf8());
            // A message whose sender uid equals the session uid counts as sent; any other is
            // received, and later only received messages can raise a notification.
            MessageDirect direct = chatMessage.getFromUid() == SessionInfo.getUid() ? MessageDirect.send : MessageDirect.receive;
            message = (MessageImpl) MessageHelper.createMessage(chatMessage
                    .getContent().getData().toStringUtf8(),
                    direct, chatMessage.getCreateTime(), chatMessage.getMsgId());
        } else {
            // A null proto builds no message. It posts an error MessageEvent with no message, and
            // prepareMessage then returns null.
            Logger.error(STRINGS[8], STRINGS[3]);
            MessageEvent event = new MessageEvent(871315, STRINGS[7], null);
            EventBus.getDefault().post(event);
        }
        if (message != null) {
            // Called for every message, but only image and voice content start a download.
            downloadMedia(message, needNotify, needSave, false);
            // a downloaded image or voice message is dispatched by the download callback when notifying
            if (!needNotify || (ContentType.image != message.getContentType() && ContentType.voice != message.getContentType())) {
                dispatch(message, needNotify, needSave);
            }
        }
        return message;
    }

    /**
     * Posts a status-0 MessageEvent on the default EventBus; notifyMessage calls it after a save.
     */
    public static void postMessageEvent(Message message) {
        MessageEvent event = new MessageEvent(0, STRINGS[9], message);
        EventBus.getDefault().post(event);
    }

    /**
     * The queued PendingMessage keeps the notify and save flags, so a later drain handles it
     * exactly as a direct call would.
     */
    private void dispatch(MessageImpl message, boolean needNotify, boolean needSave) {
        if(!paused.get()){
            Logger.debug(STRINGS[0], STRINGS[11] + queue.size);
            queue.add(new PendingMessage(message, needNotify, needSave));
        }else{
            Logger.debug(STRINGS[0], STRINGS[10]);
            notifyMessage(message, needNotify, needSave);
        }
    }

    //下载具体逻辑
    private void downloadMedia(MessageImpl message, boolean isNotify, boolean needSave, boolean isSend) {
        // A new downloader is made on every call; each callback captures that message's notify and
        // save flags.
        MediaDownloader downloader = new MediaDownloader();
        switch (message.getContentType()) {
			case image:
				downloader.downloadImage(message, new DownloadCallback(message, isNotify
						, needSave), isSend);
				break;
			case voice:
                downloader.downloadVoice(message, new DownloadCallback(message, isNotify
                    , needSave), isSend);
				break;
			default:
				break;
		}
	}

    /**
     * Ensures the target's profile is cached or being fetched, applies the save, then decides
     * whether to show a system notification and which one.
     */
    private void notifyMessage(MessageImpl message, boolean isNotify, boolean needSave) {

        LocalConversation localConversation = ConversationCache.getInstance().getOrFetchConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
        // Without a conversation, neither the save nor the notification happens.
        if (localConversation == null) {
            Logger.debug(STRINGS[0], STRINGS[12]);
            return;
        }
        switch (localConversation.getType()) {
            case group:
                long gid;
                try {
                    // A group conversation's target id must parse as a long; if it does not, the
                    // method returns before saving.
                    gid = Long.parseLong(localConversation.getTargetId());
                } catch (NumberFormatException e) {
                    Logger.error(STRINGS[0], STRINGS[13]);
                    return;
                }
                GroupInfoImpl groupInfo = GroupInfoManager.getGroupInfo(gid);
                // Fetches run without waiting for a result, so this notification may use stale or
                // missing group data. Members are fetched only when the cached group has none.
                if (groupInfo == null) {
                    GetGroupInfoTask task = new GetGroupInfoTask(gid, null, false);
                    task.execute();
                } else {
                    List<Long> members = groupInfo.getMemberUids();
                    if (members == null || members.isEmpty()) {
                        // 还没有成员时才拉取一遍。
                        GetGroupMembersTask task = new GetGroupMembersTask(gid, null, false, true);
                        task.execute();
                    }
                }
                break;
            case single:
                // If the single-chat peer is not cached, a user-info fetch is started; the flow
                // does not wait for it.
                UserEntity recipient = UserCache.getInstance().getUserByName(localConversation.getTargetId(), localConversation.getTargetAppKey());
                if (recipient == null) {
                    GetUserInfoTask task = new GetUserInfoTask(localConversation.getTargetId(),
                            localConversation.getTargetAppKey(), null, false, false);
                    task.execute();
                }
                break;
            default:
                break;
        }
        //需要保存，更新缓存中的conv
        if (needSave) {
            // The conversation's roaming state is updated from the server id and create time
            // before listeners hear about the message.
            localConversation.roamMessages(message.getServerMessageId(), message.getCreateTime());
            postMessageEvent(message);
        }
        boolean shouldNotify = false;
        // Sent messages, and calls with isNotify false, end here after any save.
        if (isNotify && message.getDirect() == MessageDirect.receive) {
            //默认做信息免打扰检查
            int isGlobalNotDisturb = SessionInfo.getNoDisturbGlobal();
            ConversationType type = message.getTargetType();
            String key;
            int isConvNotDisturb;
            if (ConversationType.single == type) {
                // Chat key for a single chat is targetId followed by appKey, for example "u1" plus
                // "k1" gives "u1k1". For a group it is targetId alone. A match with
                // AppContext.currentChatKey means the chat is open, so no notification.
                key = message.getTargetID() + message.getTargetAppKey();
                isConvNotDisturb = ((UserInfo) message.getTargetInfo()).getNoDisturb();
            } else {
                key = message.getTargetID();
                isConvNotDisturb = ((GroupInfo) message.getTargetInfo()).getNoDisturb();
            }
            //当前正在跟对话方聊天，也不通知
            if (1 != isGlobalNotDisturb && 1 != isConvNotDisturb && !key.equals(AppContext.currentChatKey)) {
                shouldNotify = true;
            }
            if (!shouldNotify) {
                return;
            }
            int notificationType = SessionInfo.getNotificationFlag();
            // A flag of 0 turns notifications off, and custom content never produces one.
            if (notificationType != 0 && message != null && message.getContentType() != ContentType.custom) {
                Notification notification = null;
                long now = System.currentTimeMillis();
                long elapsed = now - lastNotifyTime;
                // Within 5000 ms of the last full notification, the type becomes 4, which has no
                // sound or vibration, and lastNotifyTime stays the same. With a notification at
                // t=0, t=3000 is silent, t=6000 is full and moves lastNotifyTime to 6000. Math.abs
                // also mutes times that fall before lastNotifyTime.
                if (Math.abs(elapsed) < 5000) {
                    notificationType = 4;
                } else {
                    lastNotifyTime = now;
                }

                // Type 1 gives sound and vibration, 2 vibration only, 3 sound only. Type 4 and any
                // other value give neither.
                switch (notificationType) {
                    case 1:
                        notification = buildNotification(message, true, true);
                        break;
                    case 2:
                        notification = buildNotification(message, false, true);
                        break;
                    case 3:
                        notification = buildNotification(message, true, false);
                        break;
                    case 4:
                        notification = buildNotification(message, false, false);
                        break;
                    default:
                        notification = buildNotification(message, false, false);
                        break;
                }
               if (notification != null) {
                    // The id is the hash of targetId+appKey, so each conversation keeps one
                    // notification that newer ones replace; cancelNotification uses the same id.
                    notificationManager.notify((message.getTargetID() + message.getTargetAppKey()).hashCode(), notification);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification buildNotification(MessageImpl message, boolean sound, boolean vibrate) {

        Notification notification = null;
        LocalConversation localConversation = ConversationCache.getInstance().getOrFetchConversation(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
        if (localConversation == null) {
            Logger.warn(STRINGS[0], STRINGS[28]);
            return null;
        }
        int messageNum = localConversation.getUnReadMsgCnt();
        MessageImpl messageImpl = (MessageImpl) localConversation.getLatestMessage();
        UserEntity user = (UserEntity) messageImpl.getFromUser();
        String fromName = messageImpl.getFromName();
        String text = "";
        String atSomeOne = "";
        // A non-empty fromName with flag 1 is used as is. Otherwise the note name wins if present.
        // Failing that, an empty fromName falls back to the display name or, with no user, the
        // sender id.
        if (TextUtils.isEmpty(fromName) || messageImpl.getFromNameFlag() != 1) {
            if (user == null || TextUtils.isEmpty(user.getNotename())) {
                if (TextUtils.isEmpty(fromName)) {
                    if (user != null) {
                        fromName = user.getDisplayName(false);
                    } else {
                        fromName = messageImpl.getFromID();
                    }
                }
            } else {
                fromName = user.getNotename();
            }
        }
        if(message.isAtMe()){
            atSomeOne = STRINGS[20];
        }

        String messageNumExp;
        // The count suffix appears only when more than one message is unread; it is formatted from
        // STRINGS[23] with Locale.CHINA.
        if (messageNum > 1) {
            messageNumExp = String.format(Locale.CHINA, STRINGS[23], messageNum);
        } else {
            messageNumExp = "";
        }
        String title;
        //如果是群聊，group回话
        if (ConversationType.group == localConversation.getType()) {
            GroupInfoImpl info = (GroupInfoImpl) localConversation.getTargetInfo();
            if (!TextUtils.isEmpty(info.getGroupName())) {
                title = info.getGroupName();
            } else if (!TextUtils.isEmpty(localConversation.getTitle())) {
                title = localConversation.getTitle();
            } else {
                title = STRINGS[33];
            }
        } else {
            title = fromName;
        }
        title += messageNumExp;
        String ticker;
        // A notification JSON on the message replaces title, text and ticker completely, including
        // the unread-count suffix.
        if(messageImpl.getNotificationJson()==null){
            String nickName;
            nickName = atSomeOne + fromName + "";
            // Each content type takes its text and ticker suffixes from STRINGS; only text
            // messages show the real message body.
            switch (messageImpl.getContentType()) {
                case image:
                    text = nickName + STRINGS[15];
                    ticker = nickName + STRINGS[25];
                    break;
                case voice:
                    text = nickName + STRINGS[14];
                    ticker = nickName + STRINGS[29];
                    break;
                case text:
                    text = nickName + ((TextContent)messageImpl.getContent()).getText();
                    ticker = nickName + ((TextContent)messageImpl.getContent()).getText();
                    break;
                case video:
                    text = nickName + STRINGS[22];
                    ticker = nickName + STRINGS[27];
                    break;
                case file:
                    text = nickName + STRINGS[30];
                    ticker = nickName + STRINGS[16];
                    break;
                case location:
                    text = nickName + STRINGS[24];
                    ticker = nickName + STRINGS[26];
                    break;
                default:
                    text = nickName + STRINGS[21];
                    ticker = nickName + STRINGS[18];
                    break;
            }
        }else{
            NotifyText notifyText = JsonUtils.fromJson(messageImpl.getNotificationJson(), new TypeToken<NotifyText>() {
            });
            ticker = notifyText.text;
            text = notifyText.text;
            title = notifyText.title;
        }

        Intent intent;


        // Broadcast intent whose category is the app package. Its extras carry the target id, app
        // key and conversation type name, so a receiver can open the right chat.
        intent = new Intent(STRINGS[17]);
        intent.addCategory(AppContext.context.getPackageName());
        intent.putExtra(STRINGS[32], messageImpl.getTargetID());
        intent.putExtra(STRINGS[19], messageImpl.getTargetAppKey());
        intent.putExtra(STRINGS[31], localConversation.getType().toString());


        // The request code is the same per-conversation hash as the notification id;
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with that code.
        PendingIntent pi = PendingIntent.getBroadcast(AppContext.context, (message.getTargetID() + message.getTargetAppKey()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Below API 11, icon, time, ticker and auto-cancel are set as fields on the built
        // Notification rather than through the builder.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            notification = new Notification();
            notification = new Notification.Builder(AppContext.context).setContentTitle(title).setContentText(text).setContentIntent(pi).build();
            notification.icon = appInfo.icon;
            notification.when = System.currentTimeMillis();
            notification.tickerText = ticker;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(AppContext.context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(ticker)
                    .setSmallIcon(appInfo.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(AppContext.context.getResources(), appInfo.icon))
                    .setAutoCancel(true)
                    .setContentIntent(pi);
            // Below API 16, getNotification() is used instead of build().
            if (android.os.Build.VERSION.SDK_INT < 16) {
                notification = notificationBuilder.getNotification();
            } else {
                notification = notificationBuilder.build();
            }
        }


        // Sound and vibration defaults are ORed onto the built notification, so both branches
        // above get them the same way.
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        return notification;
    }




    /*
     * 删除指定的通知
     * 根据TargetId和TargetAppkey生成一个hashCode来当作notificationID
     */
    public final void cancelNotification(String targetId, String targetAppkey) {
        // With either part null no id can be formed, and the call does nothing.
        if (null == targetId || null == targetAppkey) {
            return;
        }
        notificationManager.cancel((targetId + targetAppkey).hashCode());
    }
    /*
     * 取消所有通知，标志复位并清空消息队列
     */
    public final void reset() {
        // Clears the flag so dispatch queues again, and drops any queued messages without
        // notifying them.
        notificationManager.cancelAll();
        paused.set(false);
        queue.clear();
    }
    /*
     * 设置标志后，在新线程中处理队列里积压的消息
     */
    public final void pause() {
        // The flag is set before the drain starts, so new dispatches bypass the queue while the
        // thread empties it. The thread is not joined, and pause() returns at once.
        paused.set(true);
        if (paused.get()) {
            Logger.debug(STRINGS[0], STRINGS[1] + queue.size);
            new Thread(new Runnable(){
                @Override
                public final void run()
                {
                    while(queue.hasNext()) {
                        Logger.debug(WORKER_STRINGS[1], WORKER_STRINGS[0] + queue.size);
                        PendingMessage pendingMessage = (PendingMessage) queue.poll();
                        notifyMessage(pendingMessage.message, pendingMessage.notify, pendingMessage.save);
                    }
                }
            }).start();
        }

    }



    /**
     * Queue entry holding a message and the flags that notifyMessage needs when the queue is
     * drained.
     */
    private final class PendingMessage{
        public MessageImpl message;
        boolean notify;
        boolean save;
        public PendingMessage(MessageImpl message,boolean notify,boolean save){
            this.message = message;
            this.notify = notify;
            this.save = save;
        }
    }
    /**
     * Runs after an image or voice download and dispatches the message only when notify was
     * requested.
     */
    private final class DownloadCallback extends DownloadCompletionCallback {

        private boolean notify = true;//下载完成后是否分发
        private boolean save = true;//是否需要存储入库
        private MessageImpl message;

        public DownloadCallback(MessageImpl message, boolean notify, boolean save) {
            super(false);
            this.message = message;
            this.notify = notify;
            this.save = save;
        }

        @Override
        public final void onComplete(int status, String decryptPath, File file) {

            String targetId = message.getTargetID();
            ConversationType type = message.getTargetType();
            // Status, path and file are not checked; the only tests are that the conversation
            // exists and that notify is set.
            LocalConversation conv = ConversationCache.getInstance().getOrFetchConversation(type,targetId,message.getTargetAppKey());
            if(conv == null){
                Logger.warn(CALLBACK_STRINGS[1], CALLBACK_STRINGS[0]);
            }else{
                if(notify){
                    // Dispatches with notify forced to true and the saved save flag, which puts
                    // the message on the same queue or direct path as any other.
                    dispatch(message, true, save);
                }
            }
        }
    }
}
