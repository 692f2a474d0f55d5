package cn.com.alderio.android.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Also brings the API server back up after a test that stopped it.
        Testing.appUp();
    }

    private Intent startSplash() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Testing.waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The first shown view of a type, and of an id unless 0, under a view. */
    private static <T extends View> T find(View v, Class<T> type, int id) {
        if (type.isInstance(v) && (id == 0 || v.getId() == id) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchShowsTheWalkthroughWhoseDoneOpensTheHomeScreenAndTheNextTheHomeScreen()
            throws Exception {
        Intent walkthrough = startSplash();
        assertEquals(WalkthroughScreen.class.getName(), walkthrough.getComponent().getClassName());
        WalkthroughScreen slides = Robolectric.buildActivity(WalkthroughScreen.class, walkthrough).setup().get();
        ViewPager pager = find(slides.getWindow().getDecorView(), ViewPager.class, 0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        find(pager, View.class, R.id.walkthrough_done).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        assertTrue(slides.isFinishing());

        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheSplashShowsItsErrorWithRetry() throws Exception {
        ApiServer.stop();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Testing.waitFor(() -> find(splash.getWindow().getDecorView(), TextView.class, R.id.snackbar_text) != null);
        View root = splash.getWindow().getDecorView();
        assertEquals(splash.getString(R.string.error_loading),
                find(root, TextView.class, R.id.snackbar_text).getText().toString());
        assertEquals(splash.getString(R.string.retry).toUpperCase(),
                find(root, TextView.class, R.id.snackbar_action).getText().toString().toUpperCase());
    }
}
