package cn.com.alderio.android.library.swipetoloadlayout;

/**
 * Implemented by a footer view that reacts when load-more is triggered.
 */
public interface SwipeLoadMoreTrigger {
    /**
     * Called to trigger the load-more action.
     */
    void onLoadMore();
}
