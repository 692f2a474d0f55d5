// Stand-in for the instant-messaging SDK's process-wide holder (cn.jpush.im.android.AppContext): the
// application context the client was started with, and the key of the chat now on screen.
package cn.jpush.im.android;

import android.content.Context;

public final class AppContext {
    public static Context context;
    public static String currentChatKey;

    private AppContext() {
    }
}
