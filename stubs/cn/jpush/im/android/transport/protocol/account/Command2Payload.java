// Stand-in for the instant-messaging SDK's generated payload of command 2
// (cn.jpush.im.android.transport.protocol.account.Command2Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.account;

public final class Command2Payload {
}
