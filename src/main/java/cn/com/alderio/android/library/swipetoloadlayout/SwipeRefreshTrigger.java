/*
 * Declares a single onRefresh method, the refresh counterpart of SwipeLoadMoreTrigger.
 */
package cn.com.alderio.android.library.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
