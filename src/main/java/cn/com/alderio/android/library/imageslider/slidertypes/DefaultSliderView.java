/*
 * Builds the simplest slide, a single ImageView that fills the page and is both the target of the
 * image load and the area that takes clicks.
 */
package cn.com.alderio.android.library.imageslider.slidertypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A slide that is just its image, filling the slide.
 */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Passing the same view twice makes the whole image the clickable slide.
        bindEventAndShow(image, image);
        return image;
    }
}
