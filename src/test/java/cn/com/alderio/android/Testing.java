package cn.com.alderio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import apiserver.ApiServer;

import butterknife.internal.DebouncingOnClickListener;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: the API server stand-in, process-wide singletons that each test starts
 * afresh (a test gets a new Application, the classes keep their statics), and waiting for work
 * that the app hands to background threads.
 */
public final class Testing {
    private static final String[][] SINGLETONS = {
            {"cn.com.alderio.android.utils.Preferences", "instance"},
            {"cn.com.alderio.android.utils.items.NavItems", "instance"},
            {"cn.com.alderio.android.utils.Alarms", "alarm"},
            {"cn.com.alderio.android.utils.analytics.AnalyticsTrackers", "instance"},
            {"cn.com.alderio.android.wxapi.WechatApi", "instance"},
            {"cn.com.alderio.android.utils.social.FacebookApi", "instance"},
            // Else a snackbar left showing by an earlier test queues every later one for ever.
            {"android.support.design.widget.SnackbarManager", "sSnackbarManager"},
            // Else a load still running when an earlier test ended never answers, and a later load
            // of the same image at the same size waits on it for ever.
            {"com.bumptech.glide.Glide", "glide"},
    };

    private Testing() {
    }

    /**
     * What every test of the running app starts from: the API server stand-in up with its state
     * reset, fresh singletons and an empty store.
     */
    public static void appUp() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        ApiServer.reset();
        freshSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // The Application made its trackers before this test cleared them: make them afresh.
        cn.com.alderio.android.utils.analytics.AnalyticsTrackers.initialize(app);
        Realm.deleteRealm(new RealmConfiguration.Builder(app).build());
    }

    private static void freshSingletons() throws Exception {
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // ButterKnife takes no click until the main looper of the test that clicked last runs
        // again, which it never does once that test has ended.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /** Runs the main looper until the condition holds, letting background threads go on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The view of the fragment in a screen's content frame goes and is made again, as on a return
     * from the back stack.
     */
    public static void rebuildContent(FragmentActivity a) {
        FragmentManager fragments = a.getSupportFragmentManager();
        Fragment content = fragments.findFragmentById(R.id.content_frame);
        fragments.beginTransaction().detach(content).commitNow();
        fragments.beginTransaction().attach(content).commitNow();
    }

    /** The first shown view of a type, and of an id unless 0, under a view. */
    public static <T extends View> T find(View v, Class<T> type, int id) {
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
}
