// Stand-in for the instant-messaging SDK's message directions (cn.jpush.im.android.api.enums.MessageDirect).
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
