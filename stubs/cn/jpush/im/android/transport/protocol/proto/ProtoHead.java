// Stand-in for the instant-messaging SDK's generated packet head
// (cn.jpush.im.android.transport.protocol.proto.ProtoHead): command code, version, flags, time and text.
package cn.jpush.im.android.transport.protocol.proto;

import com.google.protobuf.jpush.ByteString;

public final class ProtoHead {
    private final int code;
    private final int version;
    private final int flags;
    private final long timestamp;
    private final ByteString text;

    private ProtoHead(Builder builder) {
        code = builder.code;
        version = builder.version;
        flags = builder.flags;
        timestamp = builder.timestamp;
        text = builder.text;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getCode() {
        return code;
    }

    public int getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ByteString getText() {
        return text;
    }

    @Override
    public String toString() {
        return "ProtoHead{code=" + code + ", version=" + version + ", flags=" + flags + ", timestamp=" + timestamp + "}";
    }

    public static final class Builder {
        private int code;
        private int version;
        private int flags;
        private long timestamp;
        private ByteString text;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * A null ByteString is kept in this stub, unlike protobuf-generated builders, which throw
         * NullPointerException when a bytes field is set to null.
         */
        public Builder setText(ByteString text) {
            this.text = text;
            return this;
        }

        public ProtoHead build() {
            return new ProtoHead(this);
        }
    }
}
