// Stand-in for the hedgehog RatingBar library's view (com.hedgehog.ratingbar.RatingBar): a row of
// five stars drawn on a canvas, the first N filled. When it is clickable (android:clickable, or
// once a rating listener is set) a touch sets N to the star under the finger and tells the
// listener.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int DEFAULT_STAR_SIZE_DP = 16;
    private static final int STAR_GAP_DP = 4;
    private static final int COLOR_FILLED = 0xFFFFB300;
    private static final int COLOR_EMPTY = 0xFFD6D6D6;

    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float defaultStarSize;
    private final float gap;

    private int star = 0;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No XML attributes are read in this stub: the star count, star size and the empty and
        // filled star images, which the library's RatingBar takes from its attributes, are fixed
        // constants here, and the stars are drawn as shapes.
        defaultStarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STAR_SIZE_DP,
                getResources().getDisplayMetrics());
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STAR_GAP_DP,
                getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fills the first starCount stars (clamped to 0..5). The listener is not called.
     */
    public void setStar(int starCount) {
        int clamped = Math.max(0, Math.min(STAR_COUNT, starCount));
        if (clamped != star) {
            star = clamped;
            invalidate();
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(STAR_COUNT * defaultStarSize + (STAR_COUNT - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(defaultStarSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float starSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * gap) / STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            paint.setColor(i < star ? COLOR_FILLED : COLOR_EMPTY);
            buildStar(left + size / 2, top + size / 2, size / 2);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * A five-pointed star around (cx, cy), pointing up, its tips on a circle of the radius.
     */
    private void buildStar(float cx, float cy, float radius) {
        float inner = radius * 0.4f;
        path.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float size = starSize();
                float x = event.getX() - getPaddingLeft();
                int touched = (int) (x / (size + gap)) + 1;
                touched = Math.max(1, Math.min(STAR_COUNT, touched));
                if (touched != star) {
                    star = touched;
                    invalidate();
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(star);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            default:
                return true;
        }
    }
}
