// Stand-in for the instant-messaging SDK's generated payload of command 32
// (cn.jpush.im.android.transport.protocol.event.Command32Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command32Payload {
}
