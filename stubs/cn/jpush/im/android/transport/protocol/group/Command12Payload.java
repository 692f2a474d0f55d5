// Stand-in for the instant-messaging SDK's generated payload of command 12
// (cn.jpush.im.android.transport.protocol.group.Command12Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.group;

public final class Command12Payload {
}
