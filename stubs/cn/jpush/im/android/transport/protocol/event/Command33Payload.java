// Stand-in for the instant-messaging SDK's generated payload of command 33
// (cn.jpush.im.android.transport.protocol.event.Command33Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command33Payload {
}
