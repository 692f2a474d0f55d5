// Stand-in for the instant-messaging SDK's generated packet body
// (cn.jpush.im.android.transport.protocol.proto.ProtoBody): the extra information and the payload of the
// packet's command, one slot per command code.
package cn.jpush.im.android.transport.protocol.proto;

import cn.jpush.im.android.transport.protocol.ContactPayloads;
import cn.jpush.im.android.transport.protocol.account.Command1Payload;
import cn.jpush.im.android.transport.protocol.account.Command23Payload;
import cn.jpush.im.android.transport.protocol.account.Command2Payload;
import cn.jpush.im.android.transport.protocol.event.Command13Payload;
import cn.jpush.im.android.transport.protocol.event.Command14Payload;
import cn.jpush.im.android.transport.protocol.event.Command15Payload;
import cn.jpush.im.android.transport.protocol.event.Command16Payload;
import cn.jpush.im.android.transport.protocol.event.Command31Payload;
import cn.jpush.im.android.transport.protocol.event.Command32Payload;
import cn.jpush.im.android.transport.protocol.event.Command33Payload;
import cn.jpush.im.android.transport.protocol.event.Command34Payload;
import cn.jpush.im.android.transport.protocol.event.Command35Payload;
import cn.jpush.im.android.transport.protocol.event.Command36Payload;
import cn.jpush.im.android.transport.protocol.event.Command37Payload;
import cn.jpush.im.android.transport.protocol.event.Command38Payload;
import cn.jpush.im.android.transport.protocol.event.Command3Payload;
import cn.jpush.im.android.transport.protocol.event.Command4Payload;
import cn.jpush.im.android.transport.protocol.extension.Command39Payload;
import cn.jpush.im.android.transport.protocol.extension.Command40Payload;
import cn.jpush.im.android.transport.protocol.extension.Command41Payload;
import cn.jpush.im.android.transport.protocol.group.Command10Payload;
import cn.jpush.im.android.transport.protocol.group.Command11Payload;
import cn.jpush.im.android.transport.protocol.group.Command12Payload;
import cn.jpush.im.android.transport.protocol.group.Command42Payload;
import cn.jpush.im.android.transport.protocol.group.Command43Payload;
import cn.jpush.im.android.transport.protocol.group.Command8Payload;
import cn.jpush.im.android.transport.protocol.group.Command9Payload;

import java.util.HashMap;
import java.util.Map;

public final class ProtoBody {
    private final ExtraInfo extraInfo;
    private final Map<Integer, Object> payloads;

    private ProtoBody(Builder builder) {
        extraInfo = builder.extraInfo;
        payloads = new HashMap<Integer, Object>(builder.payloads);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * An extra information that was never set gives null here, unlike a protobuf-generated
     * message, whose getter returns the field's default instance instead.
     */
    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * Each payload getter gives null for a command whose payload was not set, unlike a
     * protobuf-generated message, which returns the field's default instance, so callers of this
     * stub meet null where the library never gives it.
     */
    public Command1Payload getCommand1Payload() {
        return (Command1Payload) payloads.get(1);
    }

    public Command2Payload getCommand2Payload() {
        return (Command2Payload) payloads.get(2);
    }

    public Command3Payload getCommand3Payload() {
        return (Command3Payload) payloads.get(3);
    }

    public Command4Payload getCommand4Payload() {
        return (Command4Payload) payloads.get(4);
    }

    public ContactPayloads.Command5Payload getCommand5Payload() {
        return (ContactPayloads.Command5Payload) payloads.get(5);
    }

    public ContactPayloads.Command6Payload getCommand6Payload() {
        return (ContactPayloads.Command6Payload) payloads.get(6);
    }

    public ContactPayloads.Command7Payload getCommand7Payload() {
        return (ContactPayloads.Command7Payload) payloads.get(7);
    }

    public Command8Payload getCommand8Payload() {
        return (Command8Payload) payloads.get(8);
    }

    public Command9Payload getCommand9Payload() {
        return (Command9Payload) payloads.get(9);
    }

    public Command10Payload getCommand10Payload() {
        return (Command10Payload) payloads.get(10);
    }

    public Command11Payload getCommand11Payload() {
        return (Command11Payload) payloads.get(11);
    }

    public Command12Payload getCommand12Payload() {
        return (Command12Payload) payloads.get(12);
    }

    public Command13Payload getCommand13Payload() {
        return (Command13Payload) payloads.get(13);
    }

    public Command14Payload getCommand14Payload() {
        return (Command14Payload) payloads.get(14);
    }

    public Command15Payload getCommand15Payload() {
        return (Command15Payload) payloads.get(15);
    }

    public Command16Payload getCommand16Payload() {
        return (Command16Payload) payloads.get(16);
    }

    public ContactPayloads.Command18Payload getCommand18Payload() {
        return (ContactPayloads.Command18Payload) payloads.get(18);
    }

    public ContactPayloads.Command19Payload getCommand19Payload() {
        return (ContactPayloads.Command19Payload) payloads.get(19);
    }

    public Command23Payload getCommand23Payload() {
        return (Command23Payload) payloads.get(23);
    }

    public Command31Payload getCommand31Payload() {
        return (Command31Payload) payloads.get(31);
    }

    public Command32Payload getCommand32Payload() {
        return (Command32Payload) payloads.get(32);
    }

    public Command33Payload getCommand33Payload() {
        return (Command33Payload) payloads.get(33);
    }

    public Command34Payload getCommand34Payload() {
        return (Command34Payload) payloads.get(34);
    }

    public Command35Payload getCommand35Payload() {
        return (Command35Payload) payloads.get(35);
    }

    public Command36Payload getCommand36Payload() {
        return (Command36Payload) payloads.get(36);
    }

    public Command37Payload getCommand37Payload() {
        return (Command37Payload) payloads.get(37);
    }

    public Command38Payload getCommand38Payload() {
        return (Command38Payload) payloads.get(38);
    }

    public Command39Payload getCommand39Payload() {
        return (Command39Payload) payloads.get(39);
    }

    public Command40Payload getCommand40Payload() {
        return (Command40Payload) payloads.get(40);
    }

    public Command41Payload getCommand41Payload() {
        return (Command41Payload) payloads.get(41);
    }

    public Command42Payload getCommand42Payload() {
        return (Command42Payload) payloads.get(42);
    }

    public Command43Payload getCommand43Payload() {
        return (Command43Payload) payloads.get(43);
    }

    public static final class Builder {
        private ExtraInfo extraInfo;
        private final Map<Integer, Object> payloads = new HashMap<Integer, Object>();

        /**
         * A null argument is stored here as given, unlike a protobuf-generated builder, whose
         * setter throws NullPointerException.
         */
        public Builder setExtraInfo(ExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * Every payload setter stores a null argument as given, where a protobuf-generated builder
         * throws NullPointerException; the matching getter on the built body then answers null.
         */
        public Builder setCommand1Payload(Command1Payload payload) {
            payloads.put(1, payload);
            return this;
        }

        public Builder setCommand2Payload(Command2Payload payload) {
            payloads.put(2, payload);
            return this;
        }

        public Builder setCommand3Payload(Command3Payload payload) {
            payloads.put(3, payload);
            return this;
        }

        public Builder setCommand4Payload(Command4Payload payload) {
            payloads.put(4, payload);
            return this;
        }

        public Builder setCommand5Payload(ContactPayloads.Command5Payload payload) {
            payloads.put(5, payload);
            return this;
        }

        public Builder setCommand6Payload(ContactPayloads.Command6Payload payload) {
            payloads.put(6, payload);
            return this;
        }

        public Builder setCommand7Payload(ContactPayloads.Command7Payload payload) {
            payloads.put(7, payload);
            return this;
        }

        public Builder setCommand8Payload(Command8Payload payload) {
            payloads.put(8, payload);
            return this;
        }

        public Builder setCommand9Payload(Command9Payload payload) {
            payloads.put(9, payload);
            return this;
        }

        public Builder setCommand10Payload(Command10Payload payload) {
            payloads.put(10, payload);
            return this;
        }

        public Builder setCommand11Payload(Command11Payload payload) {
            payloads.put(11, payload);
            return this;
        }

        public Builder setCommand12Payload(Command12Payload payload) {
            payloads.put(12, payload);
            return this;
        }

        public Builder setCommand13Payload(Command13Payload payload) {
            payloads.put(13, payload);
            return this;
        }

        public Builder setCommand14Payload(Command14Payload payload) {
            payloads.put(14, payload);
            return this;
        }

        public Builder setCommand15Payload(Command15Payload payload) {
            payloads.put(15, payload);
            return this;
        }

        public Builder setCommand16Payload(Command16Payload payload) {
            payloads.put(16, payload);
            return this;
        }

        public Builder setCommand18Payload(ContactPayloads.Command18Payload payload) {
            payloads.put(18, payload);
            return this;
        }

        public Builder setCommand19Payload(ContactPayloads.Command19Payload payload) {
            payloads.put(19, payload);
            return this;
        }

        public Builder setCommand23Payload(Command23Payload payload) {
            payloads.put(23, payload);
            return this;
        }

        public Builder setCommand31Payload(Command31Payload payload) {
            payloads.put(31, payload);
            return this;
        }

        public Builder setCommand32Payload(Command32Payload payload) {
            payloads.put(32, payload);
            return this;
        }

        public Builder setCommand33Payload(Command33Payload payload) {
            payloads.put(33, payload);
            return this;
        }

        public Builder setCommand34Payload(Command34Payload payload) {
            payloads.put(34, payload);
            return this;
        }

        public Builder setCommand35Payload(Command35Payload payload) {
            payloads.put(35, payload);
            return this;
        }

        public Builder setCommand36Payload(Command36Payload payload) {
            payloads.put(36, payload);
            return this;
        }

        public Builder setCommand37Payload(Command37Payload payload) {
            payloads.put(37, payload);
            return this;
        }

        public Builder setCommand38Payload(Command38Payload payload) {
            payloads.put(38, payload);
            return this;
        }

        public Builder setCommand39Payload(Command39Payload payload) {
            payloads.put(39, payload);
            return this;
        }

        public Builder setCommand40Payload(Command40Payload payload) {
            payloads.put(40, payload);
            return this;
        }

        public Builder setCommand41Payload(Command41Payload payload) {
            payloads.put(41, payload);
            return this;
        }

        public Builder setCommand42Payload(Command42Payload payload) {
            payloads.put(42, payload);
            return this;
        }

        public Builder setCommand43Payload(Command43Payload payload) {
            payloads.put(43, payload);
            return this;
        }

        public ProtoBody build() {
            return new ProtoBody(this);
        }
    }
}
