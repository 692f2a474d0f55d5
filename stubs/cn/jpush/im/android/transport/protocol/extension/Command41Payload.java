// Stand-in for the instant-messaging SDK's generated payload of command 41
// (cn.jpush.im.android.transport.protocol.extension.Command41Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.extension;

public final class Command41Payload {
}
