// Stand-in for the instant-messaging SDK's file content (cn.jpush.im.android.api.content.FileContent):
// the file and the name it is sent under. The stand-in sets no size limit.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;

import java.io.File;
import java.io.FileNotFoundException;

public class FileContent extends MediaContent {
    private String fileName;

    public FileContent(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException {
        super(ContentType.file, file);
        this.fileName = fileName;
    }
}
