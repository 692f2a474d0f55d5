// Stand-in for the instant-messaging SDK's conversation types (cn.jpush.im.android.api.enums.ConversationType).
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
