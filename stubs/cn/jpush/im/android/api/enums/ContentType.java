// Stand-in for the instant-messaging SDK's message content types (cn.jpush.im.android.api.enums.ContentType).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, video, file, location, custom, eventNotification, unknown
}
