/*
 * Draws five concentric outlined circles around the view's centre whose alphas pulse out of step,
 * as a loading indicator. The first onLayout builds and starts one repeating alpha animator per
 * circle; each writes its circle's value into alphaInts and requests a redraw, and onDraw paints
 * the circles with those alphas. Attaching, detaching and visibility changes start or end the same
 * animators, and the hasAnimation flag keeps drawing and lifecycle restarts off until the
 * animators exist.
 */
package cn.com.alderio.android.utils.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Screens;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryLoadingView extends View {

    private static final int NUMBER_CIRCLE = 5;
    private static final int INIT_ALPHA = 100;
    private static final int LOGO_SIZE_DP = 100;
    /**
     * Each fade lasts 500 ms, and with five circles each one starts 100 ms after the previous.
     */
    private static final int DURATION =  INIT_ALPHA * 5;
    private static final int DELAY_INTERVAL = DURATION / NUMBER_CIRCLE;

    float[] scaleFloats = new float[NUMBER_CIRCLE];
    /**
     * Current alpha per circle, from 0 to 100, written by the animators and read by onDraw.
     */
    int[] alphaInts = new int[NUMBER_CIRCLE];
    private Paint paint;
    private int centerX;
    private int centerY;
    List<Animator> animators;
    /**
     * Set once on first layout; until then nothing is drawn and attach or detach does not touch
     * the animators.
     */
    boolean hasAnimation = false;

    public DiscoveryLoadingView(Context context) {
        super(context);
        init();
    }

    public DiscoveryLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscoveryLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(getResources().getColor(R.color.colorBlack));
        paint.setAntiAlias(true);

        animators = new ArrayList<>(NUMBER_CIRCLE * 2);
        for (int i = 0; i < NUMBER_CIRCLE; i++) {
            scaleFloats[i] = 0f;
            alphaInts[i] = INIT_ALPHA;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is cached here because onDraw draws every circle around it.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasAnimation) {
            // The innermost radius is half the logo size, 50 dp converted to pixels, and each
            // further circle adds 75 px, so circle 2 sits at that radius plus 150 px.
            float radius = Screens.dp2px(getContext(), LOGO_SIZE_DP / 2);

            for (int i = 0; i < NUMBER_CIRCLE; i++) {
                paint.setAlpha(alphaInts[i]);

                float r = radius + i * 75;
                canvas.drawCircle(centerX, centerY, r, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Animators are created only once, however many layout passes occur.
        if (!hasAnimation) {
            hasAnimation = true;
            createAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasAnimation) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hasAnimation) {
            endAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            endAnimation();
        }
    }

    /**
     * Before first layout the list is empty, so this does nothing.
     */
    public void startAnimation() {
        for (Animator a : animators) {
            // Running animators are skipped so a repeated call does not restart them mid-cycle.
            if (!a.isRunning()) {
                a.start();
            }
        }
    }

    public void endAnimation() {
        for (Animator a : animators) {
            // Every animator is ended, whether running or not.
            a.end();
        }
    }

    private void createAnimation() {
        long delay = 0;
        for (int i = 0; i < NUMBER_CIRCLE; i++) {
            final int index = i;

            ValueAnimator alphaAnim = ValueAnimator.ofInt(INIT_ALPHA, 0);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.setDuration(DURATION);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            // Fades from 100 to 0 and back to 100, repeating forever.
            alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphaInts[index] = (int) animation.getAnimatedValue();
                    // Posts a redraw so onDraw picks up the new alpha.
                    postInvalidate();
                }
            });
            // Start delays are 0, 100, 200, 300 and 400 ms, so the inner circle fades first and
            // each outer circle follows in turn.
            alphaAnim.setStartDelay(delay);
            // Started here as well as stored, so the pulse runs from the first layout without
            // waiting for startAnimation.
            alphaAnim.start();
            animators.add(alphaAnim);

            delay = delay + DELAY_INTERVAL;
        }
    }
}
