// Stand-in for the instant-messaging SDK's request ready to be sent
// (cn.jpush.im.android.transport.protocol.request.outgoing.OutgoingRequest): the request id and its
// packet. No transport sends it: the IM service cannot be had.
package cn.jpush.im.android.transport.protocol.request.outgoing;

import cn.jpush.im.android.transport.packet.Packet;

public class OutgoingRequest {
    private final long requestId;
    private final Packet packet;

    public OutgoingRequest(long requestId, Packet packet) {
        this.requestId = requestId;
        this.packet = packet;
    }

    @Override
    public String toString() {
        return "OutgoingRequest{" + requestId + ", " + packet + "}";
    }
}
