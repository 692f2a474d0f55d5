// Stand-in for the instant-messaging SDK's generated payload of command 4
// (cn.jpush.im.android.transport.protocol.event.Command4Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command4Payload {
}
