/*
 * Converts messages between an in-memory form and the protobuf ProtoPacket sent on the wire. One
 * constructor builds an outgoing message from a code, timestamp, text and payload. The other
 * parses bytes and reads the body payload field whose number matches the head code. toProtobuf
 * reverses this: it writes the head fields and, for a known code, casts the payload to that code's
 * type before setting it in the body. The code is the only link between the payload's type and its
 * body field, so the two must agree.
 */
package cn.jpush.im.android.transport.packet;

import cn.jpush.im.android.message.Logger;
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
import cn.jpush.im.android.transport.protocol.proto.ExtraInfo;
import cn.jpush.im.android.transport.protocol.proto.ProtoBody;
import cn.jpush.im.android.transport.protocol.proto.ProtoHead;
import cn.jpush.im.android.transport.protocol.proto.ProtoPacket;

import com.google.protobuf.jpush.ByteString;
import com.google.protobuf.jpush.InvalidProtocolBufferException;

public final class Packet {

    int code;
    /**
     * Starts at 1 in both constructors. The parsing constructor does not read flags from the head,
     * so a parsed packet re-encodes with 1.
     */
    int flags;
    int version;
    long timestamp;
    String text = null;
    /**
     * A value of -1 means unset. toString prints the sequence, and the label, only when the
     * sequence is zero or more.
     */
    int sequence;
    String label;
    /**
     * In the shown code only the parsing constructor fills this; the other constructor leaves it
     * null, and toProtobuf then omits it.
     */
    ExtraInfo extraInfo;
    Object payload;

    /**
     * Outgoing form: version is fixed at 1, extraInfo stays null, and the payload type must match
     * code for toProtobuf to encode it.
     */
    public Packet(int code, long timestamp, String text, Object payload) {
        this.flags = 1;
        this.sequence = -1;
        this.code = code;
        version = 1;
        this.timestamp = timestamp;
        this.text = text;
        this.payload = payload;
    }

    /**
     * Parsing form: fills code, version, timestamp, text and extraInfo from the message and then
     * selects the payload by code.
     */
    public Packet(byte[] bytes) throws InvalidProtocolBufferException {
        this.flags = 1;
        this.sequence = -1;
        // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which propagates
        // out of this constructor, so no half-built packet is returned.
        ProtoPacket protoPacket = ProtoPacket.parseFrom(bytes);
        ProtoHead header = protoPacket.getHead();
        ProtoBody body = protoPacket.getBody();

        code = header.getCode();
        version = header.getVersion();
        timestamp = header.getTimestamp();
        // text keeps its null default unless the head returns a value, which is decoded as UTF-8.
        if (header.getText() != null) {
            text = header.getText().toStringUtf8();
        }

        // Read for every code, so even a packet with an unknown code keeps its extraInfo.
        extraInfo = body.getExtraInfo();
        // Only the body field numbered like the code is read. For code 9 the payload is
        // body.getCommand9Payload(), and any other field set in the body is ignored.
        switch (code) {
        case 1:
            payload = body.getCommand1Payload();
            break;
        case 2:
            payload = body.getCommand2Payload();
            break;
        case 3:
            payload = body.getCommand3Payload();
            break;
        case 4:
            payload = body.getCommand4Payload();
            break;
        case 5:
            payload = body.getCommand5Payload();
            break;
        case 6:
            payload = body.getCommand6Payload();
            break;
        case 7:
            payload = body.getCommand7Payload();
            break;
        case 8:
            payload = body.getCommand8Payload();
            break;
        case 9:
            payload = body.getCommand9Payload();
            break;
        case 10:
            payload = body.getCommand10Payload();
            break;
        case 11:
            payload = body.getCommand11Payload();
            break;
        case 12:
            payload = body.getCommand12Payload();
            break;
        case 13:
            payload = body.getCommand13Payload();
            break;
        case 14:
            payload = body.getCommand14Payload();
            break;
        case 15:
            payload = body.getCommand15Payload();
            break;
        case 16:
            payload = body.getCommand16Payload();
            break;
        case 18:
            payload = body.getCommand18Payload();
            break;
        case 19:
            payload = body.getCommand19Payload();
            break;
        case 23:
            payload = body.getCommand23Payload();
            break;
        case 31:
            payload = body.getCommand31Payload();
            break;
        case 32:
            payload = body.getCommand32Payload();
            break;
        case 33:
            payload = body.getCommand33Payload();
            break;
        case 34:
            payload = body.getCommand34Payload();
            break;
        case 35:
            payload = body.getCommand35Payload();
            break;
        case 36:
            payload = body.getCommand36Payload();
            break;
        // Case order does not affect matching, so 43 placed before 37 is handled like the rest.
        case 43:
            payload = body.getCommand43Payload();
            break;
        case 37:
            payload = body.getCommand37Payload();
            break;
        case 38:
            payload = body.getCommand38Payload();
            break;
        case 39:
            payload = body.getCommand39Payload();
            break;
        case 40:
            payload = body.getCommand40Payload();
            break;
        case 41:
            payload = body.getCommand41Payload();
            break;
        case 42:
            payload = body.getCommand42Payload();
            break;

        // Codes outside the listed set, such as 17 or 20, are logged with the code appended and
        // leave payload null instead of throwing.
        default:
            Logger.warn(strings[7], strings[9] + this.code);
            payload = null;
        }
    }

    /**
     * Returns this so the call can follow the constructor directly, as in new Packet(code, ts,
     * null, p).setText(t).
     */
    public final Packet setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Builds a new ProtoPacket on each call and leaves this packet's fields unchanged.
     */
    public final ProtoPacket toProtobuf() {
        ProtoHead.Builder header = ProtoHead.newBuilder()
                .setCode(this.code)
                .setVersion(this.version)
                .setFlags(this.flags)
                .setTimestamp(this.timestamp);
        // Text that is null, empty or only whitespace is left out of the head, so "  " is not
        // sent. Other text is sent untrimmed, so " hi " keeps its spaces.
        if (text != null && !"".equalsIgnoreCase(text.trim())) {
            header.setText(ByteString.copyFromUtf8(text));
        }

        ProtoPacket.Builder packet = ProtoPacket.newBuilder().setHead(header.build());

        ProtoBody.Builder body = ProtoBody.newBuilder();
        // Written only when present, so packets from the first constructor carry no extraInfo.
        if (extraInfo != null) {
            body.setExtraInfo(extraInfo);
        }
        // With a null payload the switch is skipped, and the body carries at most extraInfo.
        if (payload != null) {
            // Each case casts to the type that belongs to its code. A payload of another type
            // throws ClassCastException here; for code 5, anything that is not a
            // ContactPayloads.Command5Payload fails.
            switch (code) {
            case 1:
                body.setCommand1Payload((Command1Payload) payload);
                break;
            case 2:
                body.setCommand2Payload((Command2Payload) payload);
                break;
            case 3:
                body.setCommand3Payload((Command3Payload) payload);
                break;
            case 4:
                body.setCommand4Payload((Command4Payload) payload);
                break;
            case 5:
                body.setCommand5Payload((ContactPayloads.Command5Payload) payload);
                break;
            case 6:
                body.setCommand6Payload((ContactPayloads.Command6Payload) payload);
                break;
            case 7:
                body.setCommand7Payload((ContactPayloads.Command7Payload) payload);
                break;
            case 8:
                body.setCommand8Payload((Command8Payload) payload);
                break;
            case 9:
                body.setCommand9Payload((Command9Payload) payload);
                break;
            case 10:
                body.setCommand10Payload((Command10Payload) payload);
                break;
            case 11:
                body.setCommand11Payload((Command11Payload) payload);
                break;
            case 12:
                body.setCommand12Payload((Command12Payload) payload);
                break;
            case 13:
                body.setCommand13Payload((Command13Payload) payload);
                break;
            case 14:
                body.setCommand14Payload((Command14Payload) payload);
                break;
            case 15:
                body.setCommand15Payload((Command15Payload) payload);
                break;
            case 16:
                body.setCommand16Payload((Command16Payload) payload);
                break;
            case 18:
                body.setCommand18Payload((ContactPayloads.Command18Payload) payload);
                break;
            case 19:
                body.setCommand19Payload((ContactPayloads.Command19Payload) payload);
                break;
            case 23:
                body.setCommand23Payload((Command23Payload) payload);
                break;
            case 31:
                body.setCommand31Payload((Command31Payload) payload);
                break;
            case 32:
                body.setCommand32Payload((Command32Payload) payload);
                break;
            case 33:
                body.setCommand33Payload((Command33Payload) payload);
                break;
            case 34:
                body.setCommand34Payload((Command34Payload) payload);
                break;
            case 35:
                body.setCommand35Payload((Command35Payload) payload);
                break;
            case 36:
                body.setCommand36Payload((Command36Payload) payload);
                break;
            case 37:
                body.setCommand37Payload((Command37Payload) payload);
                break;
            case 38:
                body.setCommand38Payload((Command38Payload) payload);
                break;
            case 39:
                body.setCommand39Payload((Command39Payload) payload);
                break;
            case 40:
                body.setCommand40Payload((Command40Payload) payload);
                break;
            case 41:
                body.setCommand41Payload((Command41Payload) payload);
                break;
            case 42:
                body.setCommand42Payload((Command42Payload) payload);
                break;
            case 43:
                body.setCommand43Payload((Command43Payload) payload);
                break;
            // An unknown code with a non-null payload is logged with the code appended, and the
            // body is built without the payload.
            default:
                Logger.warn(strings[7], strings[8] + code);
                break;
            }
        }
        // The body is attached last, after the payload switch, so every field set above is
        // included.
        packet.setBody(body.build());
        return packet.build();
    }
    /**
     * Nothing checks the value against code, so a mismatched type surfaces only when toProtobuf
     * casts it.
     */
    public final void setPayload(Object payload) {
        this.payload = payload;
    }
    public final int getCode() {
        return this.code;
    }
    public final long getTimestamp() {
        return this.timestamp;
    }
    public final ExtraInfo getExtraInfo() {
        return this.extraInfo;
    }
    /**
     * After parsing, the runtime type follows code, such as a Command2Payload for code 2, or null
     * for an unknown code.
     */
    public final Object getPayload() {
        return this.payload;
    }
    public final String getText() {
        return this.text;
    }

    /**
     * Joins labels from the strings table with code, version, timestamp and text. Sequence appears
     * only when it is non-negative, label only when that holds and label is non-null, and payload
     * only when it is non-null.
     */
    @Override
    public final String toString() {
        return strings[3] + this.code + strings[5] + this.version + strings[4] + this.timestamp + strings[6] + this.text
                + (sequence >= 0 ? strings[2] + this.sequence : "")
                + (sequence >= 0 && label != null ? strings[1] + this.label : "")
                + (payload == null ? "" : strings[0] + payload.toString());
    }

    private static final String[] strings;
    // Decodes the XOR-obfuscated string table
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] theStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The character at position k is XORed with the key for k % 5, so positions 3 and
                // 8 both use 59 and position 1 uses 23. Each result is interned so that equal
                // strings share one instance.
                switch (k % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 53;
                    break;
                }
                chars[k] = (char) (key ^ chars[k]);
            }
            theStrings[n] = new String(chars).intern();
        }
        strings = theStrings;
    }
}
