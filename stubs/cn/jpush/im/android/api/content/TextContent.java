// Stand-in for the instant-messaging SDK's text content (cn.jpush.im.android.api.content.TextContent).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {
    private String text;

    public TextContent(String text) {
        super(ContentType.text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
