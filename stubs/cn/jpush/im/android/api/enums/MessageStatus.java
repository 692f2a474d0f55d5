// Stand-in for the instant-messaging SDK's message states (cn.jpush.im.android.api.enums.MessageStatus).
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    send_success, receive_fail, receive_success
}
