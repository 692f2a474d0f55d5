// Stand-in for the instant-messaging SDK's media downloader (cn.jpush.im.android.message.MediaDownloader):
// a received image or voice message's file lives on the IM service, which cannot be had, so each
// download ends at once with NO_SERVICE.
package cn.jpush.im.android.message;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.MessageImpl;

public class MediaDownloader {
    public void downloadImage(MessageImpl message, DownloadCompletionCallback callback, boolean isSend) {
        fail(message, callback);
    }

    public void downloadVoice(MessageImpl message, DownloadCompletionCallback callback, boolean isSend) {
        fail(message, callback);
    }

    private static void fail(MessageImpl message, final DownloadCompletionCallback callback) {
        Logger.warn("MediaDownloader", "cannot download the media of " + message);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                callback.onComplete(JMessageClient.NO_SERVICE, JMessageClient.NO_SERVICE_DESC, null);
            }
        };
        if (callback.isRunInUIThread()) {
            Task.UI_THREAD_EXECUTOR.execute(delivery);
        } else {
            delivery.run();
        }
    }
}
