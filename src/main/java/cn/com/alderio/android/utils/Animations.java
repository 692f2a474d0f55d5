/*
 * Size and colour animation helpers built on two private types. Each expand or collapse method
 * builds a SizeAnimation that rewrites one layout dimension of the view on every frame and then
 * requests layout. Expanding zeroes that dimension and makes the view VISIBLE before starting;
 * collapsing starts from the current laid-out size and sets GONE in its end listener. EndListener
 * lets the height helpers override only onAnimationEnd, and color drives a ValueAnimator rather
 * than a view Animation.
 */
package cn.com.alderio.android.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Size and colour animations. Expanding shows the view and grows it from zero to the given size;
 * collapsing shrinks it from its current size to zero and then hides it (GONE).
 */
public class Animations {

    /**
     * Milliseconds; every helper uses it except expandHeight, which takes its own duration.
     */
    private static final int DURATION = 200;

    public interface OnFinishCallback {
        void onFinish();
    }

    public static void expandWidth(View view, int width) {
        // Zeroing the width before VISIBLE means the first layout after the view appears already
        // matches the animation's start value, instead of flashing at full width.
        view.getLayoutParams().width = 0;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(new SizeAnimation(view, 0, width, true, DURATION));
    }

    /**
     * The listener's onAnimationEnd is called once the view has been hidden.
     */
    public static void collapseWidth(final View view, final Animation.AnimationListener listener) {
        // Starts from getWidth(), the laid-out pixel width, so a view that has not been laid out
        // yet has width 0 and is simply hidden at the end. The listener must be non-null, since
        // every callback forwards to it unchecked.
        Animation animation = new SizeAnimation(view, view.getWidth(), 0, true, DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding before forwarding means the caller's onAnimationEnd already sees the view
                // GONE.
                view.setVisibility(View.GONE);
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                listener.onAnimationRepeat(animation);
            }
        });
        view.startAnimation(animation);
    }

    public static void expandHeight(View view, int height, int duration, final OnFinishCallback callback) {
        // Same order as expandWidth; the callback must be non-null because onAnimationEnd calls it
        // without a check.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new SizeAnimation(view, 0, height, false, duration);
        animation.setAnimationListener(new EndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                callback.onFinish();
            }
        });
        view.startAnimation(animation);
    }

    public static void collapseHeight(final View view) {
        Animation animation = new SizeAnimation(view, view.getHeight(), 0, false, DURATION);
        animation.setAnimationListener(new EndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Starts an animator whose animated value is an int colour going from startColor to endColor.
     */
    public static ValueAnimator color(int startColor, int endColor, ValueAnimator.AnimatorUpdateListener listener) {
        // ArgbEvaluator interpolates alpha, red, green and blue separately; the listener reads the
        // current colour by casting getAnimatedValue() to Integer.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        animator.setDuration(DURATION);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    /**
     * Options for a shared element transition; the element's transition name is the string
     * resource.
     */
    public static ActivityOptionsCompat activityTransition(Activity activity, View sharedElement,
                                                           @StringRes int transitionName) {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement,
                activity.getString(transitionName));
    }

    /**
     * Sets the layout width or height of a view at each step, from one size to another.
     */
    private static class SizeAnimation extends Animation {
        private final View view;
        private final int from;
        private final int to;
        /**
         * True writes the layout width, false the height.
         */
        private final boolean width;

        SizeAnimation(View view, int from, int to, boolean width, int duration) {
            this.view = view;
            this.from = from;
            this.to = to;
            this.width = width;
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime has already passed through the animation's interpolator; the cast
            // truncates toward zero, so collapsing from 300 at 0.5 gives 150, and at 1.0 gives 0.
            int size = (int) (from + (to - from) * interpolatedTime);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (width) {
                params.width = size;
            } else {
                params.height = size;
            }
            // Changing LayoutParams alone does not re-measure the view; requestLayout makes the
            // new size take effect on the next layout pass.
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the view's bounds change during the animation.
            return true;
        }
    }

    /**
     * Empty start and repeat callbacks, so the anonymous subclasses need only onAnimationEnd.
     */
    private abstract static class EndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
