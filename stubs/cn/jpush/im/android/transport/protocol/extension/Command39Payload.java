// Stand-in for the instant-messaging SDK's generated payload of command 39
// (cn.jpush.im.android.transport.protocol.extension.Command39Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.extension;

public final class Command39Payload {
}
