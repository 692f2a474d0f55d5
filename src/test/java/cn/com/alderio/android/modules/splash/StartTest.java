package cn.com.alderio.android.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;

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
        Testing.appUp();
    }

    private Intent startSplash() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Testing.waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheWalkthroughAndTheNextTheHomeScreen() throws Exception {
        assertEquals(WalkthroughScreen.class.getName(), startSplash().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
    }
}
