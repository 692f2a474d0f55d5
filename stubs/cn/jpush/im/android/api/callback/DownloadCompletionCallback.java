// Stand-in for the instant-messaging SDK's callback for a media download
// (cn.jpush.im.android.api.callback.DownloadCompletionCallback): told the status (0 for success), a
// description and the downloaded file, on the UI thread if it was made with runInUIThread.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    private final boolean runInUIThread;

    protected DownloadCompletionCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public final boolean isRunInUIThread() {
        return runInUIThread;
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
