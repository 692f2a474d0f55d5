// Stand-in for the instant-messaging SDK's message content base (cn.jpush.im.android.api.content.MessageContent):
// the content's type, its extras (key/value pairs the sender adds), and the reading of a received
// content from its JSON form.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    private static final Gson GSON = new Gson();

    protected ContentType contentType;
    protected Map<String, Object> extras = new HashMap<String, Object>();

    protected MessageContent(ContentType contentType) {
        this.contentType = contentType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    // The content class for each type; null for types that have no content class here.
    public static MessageContent fromJson(JsonElement json, ContentType type) {
        Class<? extends MessageContent> contentClass;
        switch (type) {
            case text:
                contentClass = TextContent.class;
                break;
            case image:
                contentClass = ImageContent.class;
                break;
            case voice:
                contentClass = VoiceContent.class;
                break;
            case file:
                contentClass = FileContent.class;
                break;
            case location:
                contentClass = LocationContent.class;
                break;
            case custom:
                contentClass = CustomContent.class;
                break;
            default:
                return null;
        }
        MessageContent content = GSON.fromJson(json, contentClass);
        content.contentType = type;
        if (content.extras == null) {
            content.extras = new HashMap<String, Object>();
        }
        return content;
    }

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        extras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        extras.put(key, value);
    }

    public void setExtras(Map<String, String> values) {
        extras.putAll(values);
    }
}
