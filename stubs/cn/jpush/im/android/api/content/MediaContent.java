// Stand-in for the instant-messaging SDK's base of contents that carry a file
// (cn.jpush.im.android.api.content.MediaContent): the local path of the file.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class MediaContent extends MessageContent {
    protected String localPath;

    protected MediaContent(ContentType contentType, File file) throws FileNotFoundException {
        super(contentType);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        this.localPath = file.getAbsolutePath();
    }
}
