// Stand-in for the instant-messaging SDK's generated payload of command 16
// (cn.jpush.im.android.transport.protocol.event.Command16Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command16Payload {
}
