// Stand-in for the instant-messaging SDK's generated payload of command 15
// (cn.jpush.im.android.transport.protocol.event.Command15Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command15Payload {
}
