// Stand-in for the instant-messaging SDK's basic result callback (cn.jpush.im.api.BasicCallback):
// told a status code (0 for success) and a description, on the UI thread if it asks for it.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract boolean isRunInUIThread();

    public abstract void gotResult(int responseCode, String responseMessage);
}
