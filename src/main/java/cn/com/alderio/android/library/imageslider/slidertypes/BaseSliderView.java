package cn.com.alderio.android.library.imageslider.slidertypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.alderio.android.utils.Images;

/**
 * One slide of a SliderLayout: an image URL, how the image is scaled, and a click listener. The
 * setters return the slide so they can be chained.
 */
public abstract class BaseSliderView {

    /**
     * CenterCrop, the default, fills the slide and crops the overflow; FitCenter shows the whole
     * image inside the slide.
     */
    public enum ScaleType {
        CenterCrop, FitCenter
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context context;
    private String url;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the view shown for this slide.
     */
    public abstract View getView();

    /**
     * Applies the scale type, starts loading the image into the image view and routes clicks on
     * the slide to the listener.
     */
    protected void bindEventAndShow(View slide, ImageView image) {
        image.setScaleType(scaleType == ScaleType.FitCenter
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        if (url != null) {
            Images.load(context, url, image);
        }
    }
}
