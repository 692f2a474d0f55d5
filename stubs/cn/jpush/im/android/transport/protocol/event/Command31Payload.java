// Stand-in for the instant-messaging SDK's generated payload of command 31
// (cn.jpush.im.android.transport.protocol.event.Command31Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command31Payload {
}
