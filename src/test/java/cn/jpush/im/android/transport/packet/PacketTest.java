package cn.jpush.im.android.transport.packet;

import cn.jpush.im.android.transport.protocol.ContactPayloads;
import cn.jpush.im.android.transport.protocol.group.Command8Payload;
import cn.jpush.im.android.transport.protocol.proto.ExtraInfo;
import cn.jpush.im.android.transport.protocol.proto.ProtoPacket;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class PacketTest {

    @Test
    public void toProtobufCarriesTheHeadAndPutsThePayloadInItsCommandsSlot() {
        Command8Payload payload = new Command8Payload();
        Packet packet = new Packet(8, 1234L, "hello", payload);
        packet.extraInfo = new ExtraInfo(0);

        ProtoPacket proto = packet.toProtobuf();

        assertEquals(8, proto.getHead().getCode());
        assertEquals(1, proto.getHead().getVersion());
        assertEquals(1234L, proto.getHead().getTimestamp());
        assertEquals("hello", proto.getHead().getText().toStringUtf8());
        assertSame(packet.extraInfo, proto.getBody().getExtraInfo());
        assertSame(payload, proto.getBody().getCommand8Payload());
        assertNull(proto.getBody().getCommand9Payload());
    }

    @Test
    public void blankTextIsLeftOutOfTheHead() {
        ContactPayloads.Command5Payload payload = new ContactPayloads.Command5Payload();

        ProtoPacket proto = new Packet(5, 0L, "  ", payload).toProtobuf();

        assertNull(proto.getHead().getText());
        assertSame(payload, proto.getBody().getCommand5Payload());
    }
}
