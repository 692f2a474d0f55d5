// Stand-in for the instant-messaging SDK's voice content (cn.jpush.im.android.api.content.VoiceContent):
// the recording and its length in seconds.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

public class VoiceContent extends MediaContent {
    private int duration;

    public VoiceContent(File voiceFile, int duration) throws FileNotFoundException {
        super(ContentType.voice, voiceFile);
        this.duration = duration;
    }
}
