package cn.com.alderio.android.utils;

import android.content.Context;

public class Should {

    /**
     * True once more than 86400000 ms have passed since the last recorded check. It is also true
     * when no check was ever recorded, because the stored time then defaults to 0.
     */
    public static boolean checkUpdate(Context c) {
        long t = Preferences.instance(c).getVersionUpdateTime();
        // one day in milliseconds
        return (System.currentTimeMillis() - t) > 86400000L;
    }

    /**
     * Records the current time, which suppresses checkUpdate for the next day.
     */
    public static void checkUpdateDone(Context c) {
        Preferences.instance(c).putVersionUpdateTime();
    }

}
