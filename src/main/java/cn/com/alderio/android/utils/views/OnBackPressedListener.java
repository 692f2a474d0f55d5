/*
 * Callback invoked on a back press, returning a boolean result.
 */
package cn.com.alderio.android.utils.views;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
