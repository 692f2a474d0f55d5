// Stand-in for the instant-messaging SDK's generated payload of command 35
// (cn.jpush.im.android.transport.protocol.event.Command35Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command35Payload {
}
