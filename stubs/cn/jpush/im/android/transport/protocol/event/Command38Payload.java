// Stand-in for the instant-messaging SDK's generated payload of command 38
// (cn.jpush.im.android.transport.protocol.event.Command38Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.event;

public final class Command38Payload {
}
