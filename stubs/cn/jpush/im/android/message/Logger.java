// Stand-in for the instant-messaging SDK's logger (cn.jpush.im.android.message.Logger): writes to the
// Android log; debug and verbose lines only while the client is in debug mode.
package cn.jpush.im.android.message;

import android.util.Log;

public final class Logger {
    private static volatile boolean debugMode;

    private Logger() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void verbose(String tag, String msg) {
        if (debugMode) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
