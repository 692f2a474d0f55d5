/*
 * Callback with no arguments, invoked after a preference is updated.
 */
package cn.com.alderio.android.utils.views;

public interface OnPreferenceUpdatedListener {
    void onPreferenceUpdated();
}
