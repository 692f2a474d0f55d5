/*
 * Checks the splash screen's routing and its metadata load under Robolectric against the local API
 * server. startSplash builds SplashScreen, waits for it to finish and returns the activity it
 * started. On a first launch this is the walkthrough, whose done button opens MainActivity; a
 * second splash in the same test goes straight to MainActivity. Metadata loading must keep each
 * article category under its own parent, and with the server stopped the splash shows a loading
 * error with retry.
 */
package cn.com.alderio.android.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.mvp.models.Category;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Also brings the API server back up after a test that stopped it.
        Testing.appUp();
    }

    private Intent startSplash() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash finishes once it has chosen where to go, so the next started activity is the
        // one it chose.
        Testing.waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheWalkthroughWhoseDoneOpensTheHomeScreenAndTheNextTheHomeScreen()
            throws Exception {
        Intent walkthrough = startSplash();
        assertEquals(WalkthroughScreen.class.getName(), walkthrough.getComponent().getClassName());
        WalkthroughScreen slides = Robolectric.buildActivity(WalkthroughScreen.class, walkthrough).setup().get();
        // The pager is located in the window's view tree, and its adapter has three pages.
        ViewPager pager = Testing.find(slides.getWindow().getDecorView(), ViewPager.class, 0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling lets the pager lay out page 2, where the done button lives, before it is looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Testing.find(pager, View.class, R.id.walkthrough_done).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        assertTrue(slides.isFinishing());

        // The walkthrough counts as seen now, so this second splash in the same test opens
        // MainActivity instead.
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void theMetadataKeepsEachArticleCategoryUnderItsOwnParent() {
        new MetadataApiRepo(RuntimeEnvironment.getApplication()).loadMetadata().toBlocking().first();
        // After the load, category 30111 must have 3011 as its parent and 301 as that parent's
        // parent.
        Category dimSum = Realm.getDefaultInstance().where(Category.class).equalTo("id", 30111L).findFirst();
        assertEquals(3011, dimSum.getParent().getId());
        assertEquals(301, dimSum.getParent().getParent().getId());
    }

    @Test
    public void withTheServerDownTheSplashShowsItsErrorWithRetry() throws Exception {
        ApiServer.stop();
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With the server stopped the splash stays open, so the test waits for the snackbar view
        // to appear rather than for the activity to finish.
        Testing.waitFor(() -> Testing.find(splash.getWindow().getDecorView(), TextView.class, R.id.snackbar_text) != null);
        View root = splash.getWindow().getDecorView();
        assertEquals(splash.getString(R.string.error_loading),
                Testing.find(root, TextView.class, R.id.snackbar_text).getText().toString());
        // Both texts are compared in upper case, so the check holds whether or not the action is
        // shown in capitals.
        assertEquals(splash.getString(R.string.retry).toUpperCase(),
                Testing.find(root, TextView.class, R.id.snackbar_action).getText().toString().toUpperCase());
    }
}
