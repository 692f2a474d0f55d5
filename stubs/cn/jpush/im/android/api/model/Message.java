// Stand-in for the instant-messaging SDK's message model (cn.jpush.im.android.api.model.Message).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;

public abstract class Message {
    public abstract int getId();

    public abstract ContentType getContentType();

    public abstract MessageContent getContent();

    public abstract long getCreateTime();
}
