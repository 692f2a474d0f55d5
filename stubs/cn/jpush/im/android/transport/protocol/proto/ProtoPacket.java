// Stand-in for the instant-messaging SDK's generated packet (cn.jpush.im.android.transport.protocol.proto.ProtoPacket):
// a head and a body. The IM service's wire format is not known, so parsing bytes always fails.
package cn.jpush.im.android.transport.protocol.proto;

import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class ProtoPacket {
    private final ProtoHead head;
    private final ProtoBody body;

    private ProtoPacket(Builder builder) {
        head = builder.head;
        body = builder.body;
    }

    public static ProtoPacket parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        throw new InvalidProtocolBufferException("the IM service's packet format is not available");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public ProtoHead getHead() {
        return head;
    }

    public ProtoBody getBody() {
        return body;
    }

    public static final class Builder {
        private ProtoHead head;
        private ProtoBody body;

        public Builder setHead(ProtoHead head) {
            this.head = head;
            return this;
        }

        public Builder setBody(ProtoBody body) {
            this.body = body;
            return this;
        }

        public ProtoPacket build() {
            return new ProtoPacket(this);
        }
    }
}
