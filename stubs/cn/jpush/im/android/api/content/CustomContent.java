// Stand-in for the instant-messaging SDK's custom content (cn.jpush.im.android.api.content.CustomContent):
// key/value pairs of the app's own.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private Map<String, String> values = new HashMap<String, String>();

    public CustomContent() {
        super(ContentType.custom);
    }

    public void setAllValues(Map<? extends String, ? extends String> all) {
        values.putAll(all);
    }
}
