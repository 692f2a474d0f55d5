package cn.com.alderio.android.library.swipetoloadlayout;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.com.alderio.android.R;

/**
 * Pull-to-refresh and pull-to-load-more around the child with id swipe_target. Pulling down while
 * the target cannot scroll up drags it down; released past the trigger distance, it calls the
 * refresh listener. Pulling up while the target cannot scroll down does the same for load-more.
 * The target then slides back. A load-more pull leaves the layout loading more until the owner
 * calls setLoadingMore(false), and no new load-more pull starts meanwhile, so a page is not asked
 * for twice. A refresh pull is taken even while refreshing: owners leave the refreshing state set
 * when a load fails, and a new pull is how the user retries. setRefreshing(true) and
 * setLoadingMore(true) only set the state; they call no listener, since the owners call them when
 * a load has already started.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private static final int TRIGGER_DISTANCE_DP = 64;
    private static final float DRAG_RATE = 0.5f;
    private static final int RESET_DURATION = 200;

    private static final int PULL_NONE = 0;
    private static final int PULL_REFRESH = 1;
    private static final int PULL_LOAD_MORE = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private Toolbar toolbar;
    private int statusBarHeight;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private float startY;
    private int pull = PULL_NONE;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * The toolbar drawn over the top of this layout, and the status bar height above it. A pull to
     * refresh must first travel past both before it counts. Both may be null or 0 when nothing
     * overlaps the layout.
     */
    public void setToolbar(Toolbar toolbar, int statusBarHeight) {
        this.toolbar = toolbar;
        this.statusBarHeight = statusBarHeight;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    private View getTarget() {
        return findViewById(R.id.swipe_target);
    }

    private int refreshTriggerDistance() {
        int overlap = toolbar == null ? 0 : toolbar.getHeight() + statusBarHeight;
        return triggerDistance + overlap;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    startPullIfAny(ev, target);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pull = PULL_NONE;
                break;
        }
        return pull != PULL_NONE;
    }

    /**
     * Gets the rest of a gesture whose down no child took, as well as gestures taken over by
     * onInterceptTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    startPullIfAny(ev, target);
                }
                if (pull != PULL_NONE) {
                    float offset = (ev.getY() - startY) * DRAG_RATE;
                    if (pull == PULL_REFRESH) {
                        offset = Math.max(offset, 0);
                    } else {
                        offset = Math.min(offset, 0);
                    }
                    target.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                release(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = PULL_NONE;
                target.animate().translationY(0).setDuration(RESET_DURATION).start();
                return true;
        }
        return true;
    }

    /**
     * A move past the touch slop starts a pull when the target is at the matching end.
     */
    private void startPullIfAny(MotionEvent ev, View target) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && canRefresh() && !target.canScrollVertically(-1)) {
            pull = PULL_REFRESH;
        } else if (dy < -touchSlop && canLoadMore() && !target.canScrollVertically(1)) {
            pull = PULL_LOAD_MORE;
        }
        if (pull != PULL_NONE) {
            startY = ev.getY();
            target.animate().cancel();
        }
    }

    private void release(View target) {
        if (pull == PULL_NONE) {
            return;
        }
        float offset = target.getTranslationY();
        int kind = pull;
        pull = PULL_NONE;
        target.animate().translationY(0).setDuration(RESET_DURATION).start();

        if (kind == PULL_REFRESH && offset >= refreshTriggerDistance()) {
            refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (kind == PULL_LOAD_MORE && -offset >= triggerDistance) {
            loadingMore = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    private boolean canRefresh() {
        return refreshEnabled;
    }

    private boolean canLoadMore() {
        return loadMoreEnabled && !loadingMore;
    }
}
