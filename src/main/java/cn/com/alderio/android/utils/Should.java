package cn.com.alderio.android.utils;

import android.content.Context;
import android.text.format.DateUtils;

public class Should {

    /**
     * True once more than a day has passed since the last recorded check. It is also true
     * when no check was ever recorded, because the stored time then defaults to 0.
     */
    public static boolean checkUpdate(Context context) {
        long lastCheck = Preferences.instance(context).getVersionUpdateTime();
        return (System.currentTimeMillis() - lastCheck) > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Records the current time, which suppresses checkUpdate for the next day.
     */
    public static void checkUpdateDone(Context context) {
        Preferences.instance(context).putVersionUpdateTime();
    }

}
