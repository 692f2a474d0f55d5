/*
 * Callback with one method, onRefresh, run when a refresh is requested.
 */
package cn.com.alderio.android.library.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
