// Stand-in for the instant-messaging SDK's guard on its calls (cn.jpush.im.android.message.FeatureFlags):
// a call named by `caller` may go on once the client has been initialised with a context (which the
// database and notifications need); before that it is refused, logged, and reported to the callback
// given, if any. Also the clock the SDK stamps messages with, and the delivery of a result to a
// BasicCallback on the thread it asks for.
package cn.jpush.im.android.message;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.api.BasicCallback;

public final class FeatureFlags {
    public static final int NOT_INITIALISED = -2;

    private FeatureFlags() {
    }

    public static boolean isEnabled(String caller) {
        return isEnabled(caller, null);
    }

    public static boolean isEnabled(String caller, BasicCallback callback) {
        if (AppContext.context != null) {
            return true;
        }
        Logger.warn("FeatureFlags", caller + " called before the IM client was initialised");
        doCallback(callback, NOT_INITIALISED, "IM client not initialised");
        return false;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static void doCallback(final BasicCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        };
        if (callback.isRunInUIThread()) {
            Task.UI_THREAD_EXECUTOR.execute(delivery);
        } else {
            delivery.run();
        }
    }
}
