/*
 * Holds the added slides in a ViewPager, one page each, and turns to the next page on its own
 * while attached to a window. The cycle Runnable posts itself again after every turn, so a single
 * post keeps it going. onAttachedToWindow starts it only while autoCycle is still set.
 * onDetachedFromWindow and stopAutoCycle remove it, and stopAutoCycle also keeps any later attach
 * from starting it again.
 */
package cn.com.alderio.android.library.imageslider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.alderio.android.library.imageslider.slidertypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: a ViewPager of slides, one page per slide, in the order they were added.
 * While attached to a window it moves on to the next slide every CYCLE_DELAY ms, wrapping after
 * the last, until stopAutoCycle is called.
 */
public class SliderLayout extends FrameLayout {
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager pager;
    private final SliderAdapter adapter = new SliderAdapter();
    /**
     * Cleared only by stopAutoCycle, after which nothing in this class sets it back, so the cycle
     * cannot resume.
     */
    private boolean autoCycle = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                // With 3 slides, page 2 goes to (2 + 1) % 3 = 0, the first slide; with 0 or 1
                // slide the page stays where it is but the Runnable still reposts.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slider) {
        adapter.sliders.add(slider);
        // PagerAdapter requires this after its item count changes; ViewPager compares the count
        // with the one it last saw.
        adapter.notifyDataSetChanged();
    }

    public void stopAutoCycle() {
        autoCycle = false;
        removeCallbacks(cycle);
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            // Removing any queued cycle first means a second attach cannot queue a second Runnable
            // and double the pace.
            removeCallbacks(cycle);
            postDelayed(cycle, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super runs, so no turn fires on a pager that is already leaving the
        // window.
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private static class SliderAdapter extends PagerAdapter {
        private final List<BaseSliderView> sliders = new ArrayList<>();

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key and the view are
            // the same object.
            return view == object;
        }
    }
}
