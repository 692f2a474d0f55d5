/*
 * Gets the layout inflater service from a context and inflates layout resources with it,
 * optionally casting the root view to ViewGroup or TextView.
 */
package cn.com.alderio.android.utils;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Each call inflates with the inflater of the context it passes, so views take that context's
 * theme.
 */
public class Layouts {

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static View inflate(Context context, @LayoutRes int layout) {
        return inflate(context, layout, null);
    }

    public static View inflate(Context context, @LayoutRes int layout, ViewGroup root) {
        // With attachToRoot false, root only lends its layout params and the view is not added to
        // it; with a null root, the layout's own root params are dropped.
        return getLayoutInflater(context).inflate(layout, root, false);
    }

    public static ViewGroup inflateGroup(Context context, @LayoutRes int layout) {
        return inflateGroup(context, layout, null);
    }

    public static ViewGroup inflateGroup(Context context, @LayoutRes int layout, ViewGroup root) {
        // The cast throws ClassCastException when the layout's root view is not a ViewGroup;
        // inflateTextView does the same for TextView.
        return (ViewGroup) inflate(context, layout, root);
    }

    public static TextView inflateTextView(Context context, @LayoutRes int layout, ViewGroup root) {
        return (TextView) inflate(context, layout, root);
    }
}
