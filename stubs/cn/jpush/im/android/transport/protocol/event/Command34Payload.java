// Stand-in for the instant-messaging SDK's generated payload of command 34
// (cn.jpush.im.android.transport.protocol.event.Command34Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command34Payload {
}
