package cn.com.alderio.android.library.swipetoloadlayout;

/**
 * Lifecycle hooks for a header or footer view as the layout is dragged, released, completed and
 * reset.
 */
public interface SwipeTrigger {
    /**
     * Behavior when swipe layout drag, call when translate parameter changed
     *
     * @param y Vertical translate.
     * @param isComplete A flag of return the view to the initial position.
     * @param automatic Whether the move was started programmatically.
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * The gesture is released, call before the animation back.
     */
    void onRelease();

    /**
     * Call when the refresh or load-more action is finished, before return view to the
     * initial position.
     */
    void onComplete();


    /**
     * Call when reached the peek position.
     */
    void onPrepare();

    /**
     * Call when back to the initial position.
     */
    void onReset();
}
