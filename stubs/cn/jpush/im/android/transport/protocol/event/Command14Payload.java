// Stand-in for the instant-messaging SDK's generated payload of command 14
// (cn.jpush.im.android.transport.protocol.event.Command14Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command14Payload {
}
