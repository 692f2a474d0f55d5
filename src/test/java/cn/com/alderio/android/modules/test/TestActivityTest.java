package cn.com.alderio.android.modules.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Before
    public void setUp() throws Exception {
        Testing.appUp();
    }

    @Test
    public void theTestScreenHoldsTheArticleDetailBannerSlot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("model_id", 13L);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

        ViewGroup slot = (ViewGroup) screen.findViewById(R.id.content_frame).findViewById(R.id.ad_view_wrapper);
        PublisherAdView banner = (PublisherAdView) slot.getChildAt(0);
        assertEquals(new AdSize(300, 250), banner.getAdSizes()[0]);
        assertTrue(banner.getAdUnitId(), banner.getAdUnitId().contains("Shanghai_Article"));
    }
}
