/*
 * Callback with one method, onLoadMore, run when more items are requested.
 */
package cn.com.alderio.android.library.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
