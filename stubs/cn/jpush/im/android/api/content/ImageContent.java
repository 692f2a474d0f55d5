// Stand-in for the instant-messaging SDK's image content (cn.jpush.im.android.api.content.ImageContent).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MediaContent {
    public ImageContent(File image) throws FileNotFoundException {
        super(ContentType.image, image);
    }
}
