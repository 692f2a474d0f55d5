// Stand-in for the instant-messaging SDK's generated message protocol classes
// (cn.jpush.im.android.proto.message.MessageOuterClass): a chat message as the IM service delivers it,
// with the fields the slice reads. The wire format is not known, so the stand-in builds no message
// from bytes; a ChatMessage is made from its fields.
package cn.jpush.im.android.proto.message;

import com.google.protobuf.jpush.ByteString;

public final class MessageOuterClass {
    private MessageOuterClass() {
    }

    public static final class MessageContent {
        private final ByteString data;

        public MessageContent(ByteString data) {
            this.data = data;
        }

        public ByteString getData() {
            return data;
        }
    }

    public static final class ChatMessage {
        private final long msgId;
        private final long fromUid;
        private final long createTime;
        private final MessageContent content;

        public ChatMessage(long msgId, long fromUid, long createTime, MessageContent content) {
            this.msgId = msgId;
            this.fromUid = fromUid;
            this.createTime = createTime;
            this.content = content;
        }

        public long getMsgId() {
            return msgId;
        }

        public long getFromUid() {
            return fromUid;
        }

        public long getCreateTime() {
            return createTime;
        }

        public MessageContent getContent() {
            return content;
        }
    }
}
