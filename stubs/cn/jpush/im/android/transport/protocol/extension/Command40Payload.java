// Stand-in for the instant-messaging SDK's generated payload of command 40
// (cn.jpush.im.android.transport.protocol.extension.Command40Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.extension;

public final class Command40Payload {
}
