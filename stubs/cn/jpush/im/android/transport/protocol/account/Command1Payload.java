// Stand-in for the instant-messaging SDK's generated payload of command 1
// (cn.jpush.im.android.transport.protocol.account.Command1Payload). The slice carries it without reading it.
package cn.jpush.im.android.transport.protocol.account;

public final class Command1Payload {
}
