package cn.com.alderio.android.library.swipecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards, one per adapter item from position 0, at most MAX_VISIBLE at a time; position
 * 0 is the top card. The top card follows the finger. onScroll reports the drag as -1..1 on each
 * axis, where ±1 horizontally means the card has moved half its width; released there or beyond,
 * the card flies out to that side, otherwise it slides back. getTopCardListener().selectLeft()
 * and selectRight() fly it out the same way from code.
 *
 * Once the card is out: removeFirstObjectInAdapter(), then, for a card the user flung,
 * onLeftCardExit or onRightCardExit with the item the card showed (read from the adapter when the
 * card became the top card, so it is not the item that moved up to position 0), then
 * onAdapterAboutToEmpty when few items are left. A card sent off by selectLeft/selectRight gets no
 * onLeftCardExit/onRightCardExit: the code that sent it has already acted on it. The owner drops
 * position 0 in removeFirstObjectInAdapter; the stack is then laid out again from the adapter. A
 * tap on the top card that no child view took calls the OnItemClickListener.
 *
 * preventLayout(true) keeps the stack as it is: layout passes and adapter changes do not rebuild
 * it until preventLayout(false). Nor is it rebuilt while a card is dragged or flying.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {
    private static final int MAX_VISIBLE = 4;
    private static final int MIN_ADAPTER_STACK = 2;
    private static final int EXIT_DURATION = 300;
    private static final int RESET_DURATION = 200;

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        /**
         * @param scrollProgressPercent vertical drag of the top card, -1 (half its height up) to
         *                              1 (half its height down).
         * @param scrollXProgressPercent horizontal drag, -1 (half its width to the left, or more)
         *                               to 1 (half its width to the right, or more).
         */
        void onScroll(float scrollProgressPercent, float scrollXProgressPercent);
    }

    private Adapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private final TopCardListener topCardListener = new TopCardListener();

    /**
     * The card views by adapter position; also the views handed back to the adapter to reuse.
     */
    private final List<View> cards = new ArrayList<>();
    private View topCard;
    private Object topData;

    private boolean preventLayout;
    private boolean layoutSkipped;
    private boolean inLayout;

    private final int touchSlop;
    private boolean tracking;
    private boolean dragging;
    private int pointerId;
    private float downX;
    private float downY;
    private ValueAnimator animator;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setFlingListener(onFlingListener listener) {
        this.flingListener = listener;
    }

    public TopCardListener getTopCardListener() {
        return topCardListener;
    }

    public void preventLayout(boolean prevent) {
        preventLayout = prevent;
        if (!prevent && layoutSkipped) {
            requestLayout();
        }
    }

    /**
     * Also forgets the cards and stops a card in flight without its callbacks.
     */
    @Override
    public void removeAllViewsInLayout() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        super.removeAllViewsInLayout();
        cards.clear();
        topCard = null;
        topData = null;
        tracking = false;
        dragging = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (preventLayout || dragging || animator != null) {
            layoutSkipped = true;
            return;
        }
        layoutSkipped = false;
        inLayout = true;
        try {
            layoutCards();
        } finally {
            inLayout = false;
        }
    }

    private void layoutCards() {
        List<View> old = new ArrayList<>(cards);
        cards.clear();
        super.removeAllViewsInLayout();

        int count = Math.min(adapter.getCount(), MAX_VISIBLE);
        for (int i = 0; i < count; i++) {
            View card = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            card.setTranslationX(0);
            card.setTranslationY(0);
            cards.add(card);
        }
        // Lower cards first, so the top card is drawn last, above the others.
        for (int i = cards.size() - 1; i >= 0; i--) {
            View card = cards.get(i);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            addViewInLayout(card, -1, params, true);
            placeCard(card);
        }
        topCard = cards.isEmpty() ? null : cards.get(0);
        topData = topCard == null ? null : adapter.getItem(0);
    }

    private void placeCard(View card) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card.getLayoutParams();
        int horizontal = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
        int vertical = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
        card.measure(
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        horizontal, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                        vertical, lp.height));

        Rect container = new Rect(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
                getWidth() - getPaddingRight() - lp.rightMargin,
                getHeight() - getPaddingBottom() - lp.bottomMargin);
        Rect frame = new Rect();
        int gravity = lp.gravity == -1 ? Gravity.CENTER : lp.gravity;
        Gravity.apply(gravity, card.getMeasuredWidth(), card.getMeasuredHeight(), container, frame,
                getLayoutDirection());
        card.layout(frame.left, frame.top, frame.right, frame.bottom);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new FrameLayout.LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return tracking && (dragging || passedSlop(ev));
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging && passedSlop(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    int index = ev.findPointerIndex(pointerId);
                    if (index >= 0) {
                        topCard.setTranslationX(ev.getX(index) - downX);
                        topCard.setTranslationY(ev.getY(index) - downY);
                        notifyScroll();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (dragging) {
                    float progressX = progressX();
                    if (progressX <= -1) {
                        flyOut(false, true);
                    } else if (progressX >= 1) {
                        flyOut(true, true);
                    } else {
                        slideBack();
                    }
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClicked(ev, topCard, topData);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (dragging) {
                        slideBack();
                    }
                }
                return true;
        }
        return tracking;
    }

    private void startTracking(MotionEvent ev) {
        tracking = false;
        dragging = false;
        if (topCard == null || animator != null) {
            return;
        }
        Rect hit = new Rect();
        topCard.getHitRect(hit);
        if (hit.contains((int) ev.getX(), (int) ev.getY())) {
            tracking = true;
            pointerId = ev.getPointerId(0);
            downX = ev.getX();
            downY = ev.getY();
        }
    }

    private boolean passedSlop(MotionEvent ev) {
        int index = ev.findPointerIndex(pointerId);
        if (index < 0) {
            return false;
        }
        float dx = ev.getX(index) - downX;
        float dy = ev.getY(index) - downY;
        if (dx * dx + dy * dy > touchSlop * touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    private float progressX() {
        float half = Math.max(topCard.getWidth(), 1) / 2f;
        return Math.max(-1f, Math.min(1f, topCard.getTranslationX() / half));
    }

    private float progressY() {
        float half = Math.max(topCard.getHeight(), 1) / 2f;
        return Math.max(-1f, Math.min(1f, topCard.getTranslationY() / half));
    }

    private void notifyScroll() {
        if (flingListener != null) {
            flingListener.onScroll(progressY(), progressX());
        }
    }

    private void slideBack() {
        final View card = topCard;
        final float fromX = card.getTranslationX();
        final float fromY = card.getTranslationY();
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(RESET_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                card.setTranslationX(fromX * f);
                card.setTranslationY(fromY * f);
                notifyScroll();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                dragging = false;
                if (layoutSkipped) {
                    requestLayout();
                }
            }
        });
        animator.start();
    }

    private void flyOut(final boolean right, final boolean byUser) {
        final View card = topCard;
        final Object data = topData;
        final float fromX = card.getTranslationX();
        final float toX = (right ? 1 : -1) * (getWidth() + card.getWidth());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(EXIT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                card.setTranslationX(fromX + (toX - fromX) * f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                dragging = false;
                onCardExited(card, data, right, byUser);
            }
        });
        animator.start();
    }

    private void onCardExited(View card, Object data, boolean right, boolean byUser) {
        // The card that left is reused for the last position when the stack is laid out again.
        cards.remove(card);
        cards.add(card);
        topCard = null;
        topData = null;

        if (flingListener != null) {
            flingListener.removeFirstObjectInAdapter();
            if (byUser && right) {
                flingListener.onRightCardExit(data);
            } else if (byUser) {
                flingListener.onLeftCardExit(data);
            }
            int left = adapter == null ? 0 : adapter.getCount();
            if (left <= MIN_ADAPTER_STACK) {
                flingListener.onAdapterAboutToEmpty(left);
            }
        }
        requestLayout();
    }

    /**
     * Flies the current top card out from code, without onLeftCardExit/onRightCardExit; does
     * nothing when there is no top card or a card is already moving.
     */
    public class TopCardListener {
        public void selectLeft() {
            select(false);
        }

        public void selectRight() {
            select(true);
        }

        private void select(boolean right) {
            if (topCard == null || animator != null || dragging) {
                return;
            }
            tracking = false;
            flyOut(right, false);
        }
    }
}
