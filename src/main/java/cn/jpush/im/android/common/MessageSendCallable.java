package cn.jpush.im.android.common;

import cn.jpush.im.android.proto.message.MessageOuterClass;

import java.util.concurrent.Callable;

final class MessageSendCallable implements Callable<Object> {
    final MessageNotifier notifier;
    final MessageOuterClass.ChatMessage protoMessage;
    final boolean notify;
    final boolean save;

    MessageSendCallable(MessageNotifier notifier,MessageOuterClass.ChatMessage message) {
        this.notifier = notifier;
        this.protoMessage = message;
        this.notify = true;
        this.save = true;
    }

    @Override
    public final Object call() throws Exception {
        notifier.prepareMessage(protoMessage, notify,save);
        return null;
    }

}
