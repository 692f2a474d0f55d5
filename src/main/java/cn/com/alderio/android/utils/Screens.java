package cn.com.alderio.android.utils;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen measures in pixels, read from the context's resources.
 */
public class Screens {

    public static float dimen2px(Context context, @DimenRes int dimen) {
        return context.getResources().getDimension(dimen);
    }

    /**
     * The screen width times the fraction, e.g. 0.75f gives three quarters of the width.
     */
    public static int getWidthPixels(Context context, float fraction) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels * fraction);
    }

    public static float dp2px(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
