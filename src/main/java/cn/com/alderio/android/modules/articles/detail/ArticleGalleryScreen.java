/*
 * Full-screen image gallery opened from the article carousel. onCreate binds the carousel and
 * reads the required gallery urls and the optional start position from the intent. It then adds
 * one fit-to-centre page per url, stops auto cycling and jumps to the start position.
 */
package cn.com.alderio.android.modules.articles.detail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.imageslider.SliderLayout;
import cn.com.alderio.android.library.imageslider.slidertypes.BaseSliderView;
import cn.com.alderio.android.library.imageslider.slidertypes.DefaultSliderView;

public class ArticleGalleryScreen extends AppCompatActivity {
    public static final String TAG = ArticleGalleryScreen.class.getName();
    /**
     * Extra keys are prefixed with the class's full name, so callers must use these constants
     * rather than literal strings.
     */
    public static final String EXTRA_GALLERY = TAG + ".GALLERY";
    public static final String EXTRA_POSITION = TAG + ".POSITION";

    @BindView(R.id.article_image_carousel) SliderLayout carousel;

    private String[] gallery;
    private int      position;

    @Override protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_gallery_screen);
        ButterKnife.bind(this);
        // Must run before the loop, which reads gallery. An invalid intent throws here, and the
        // screen never shows.
        checkArguments();

        for (String url : gallery) {
            carousel.addSlider(new DefaultSliderView(this)
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.FitCenter));
        }
        carousel.stopAutoCycle();
        carousel.setCurrentPosition(position);
    }

    private void checkArguments () {
        final Bundle extra = getIntent().getExtras();
        if (extra == null || !extra.containsKey(EXTRA_GALLERY)) {
            throw new IllegalArgumentException("Required argument EXTRA_GALLERY is missing.");
        }
        gallery = extra.getStringArray(EXTRA_GALLERY);
        if (gallery == null || gallery.length == 0) {
            throw new IllegalArgumentException("Gallery EXTRA_GALLERY has no element.");
        }
        // A missing position defaults to 0, the first image.
        position = extra.getInt(EXTRA_POSITION, 0);
    }
}
