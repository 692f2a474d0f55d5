/*
 * Callable task that sendAsync hands to Task.submit; call() runs prepareMessage with notify and
 * save both true and returns null.
 */
package cn.jpush.im.android.common;

import cn.jpush.im.android.proto.message.MessageOuterClass;

import java.util.concurrent.Callable;

final class MessageSendCallable implements Callable<Object> {
    final MessageNotifier notifier;
    final MessageOuterClass.ChatMessage chatMessage;
    final boolean notify;
    final boolean save;

    MessageSendCallable(MessageNotifier notifier,MessageOuterClass.ChatMessage chatMessage) {
        this.notifier = notifier;
        this.chatMessage = chatMessage;
        this.notify = true;
        this.save = true;
    }

    @Override
    public final Object call() throws Exception {
        // The built message is thrown away; the callable's only results are the side effects of
        // prepareMessage.
        notifier.prepareMessage(chatMessage, notify,save);
        return null;
    }

}
