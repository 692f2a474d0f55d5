package cn.com.alderio.android.modules.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import apiserver.ApiServer;

import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.injection.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /** The app's io work, run only when the test says so, to see each step of the update. */
    private final TestScheduler io = new TestScheduler();
    private File downloads;
    private File apk;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        Injection.instance().provideMetadataApiRepo(RuntimeEnvironment.getApplication())
                .loadMetadata().toBlocking().last();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        apk = new File(downloads, "cn.com.alderio.android_3.3.0.apk");
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private void runIo() {
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long updateChecks() {
        return ApiServer.requests().stream().filter(r -> r.startsWith("GET /api/apps-update?")).count();
    }

    private static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressAndAFileNotOfThisAppIsDeleted() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        runIo();
        assertEquals("GET /api/apps-update?version=3.2.9&os=android", ApiServer.requests().stream()
                .filter(r -> r.startsWith("GET /api/apps-update?")).findFirst().get());
        assertEquals("A new version is available",
                shadowOf(notifications(home).getNotification(1)).getContentTitle().toString());

        io.triggerActions();
        assertTrue(apk.exists());
        Testing.waitFor(() -> !apk.exists());
        assertNull(notifications(home).getNotification(1));
        // The server's file is no apk of this app: nothing is handed on to install.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anApkLeftFromAnEarlierDownloadIsCheckedAtOnce() throws Exception {
        Files.write(apk.toPath(), new byte[] {0x50, 0x4b});
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        runIo();
        runIo();
        assertFalse(apk.exists());
        assertNull(notifications(home).getNotification(1));
    }

    @Test
    public void withNoNewerVersionOldApksGoAndTheNextCheckWaitsADay() throws Exception {
        ApiServer.setNewestVersion("3.2.9");
        File old = new File(downloads, "cn.com.alderio.android_3.2.8.apk");
        Files.write(old.toPath(), new byte[] {0x50, 0x4b});
        // Another app's apk that the user keeps in Downloads.
        File other = new File(downloads, "maps_2.1.apk");
        Files.write(other.toPath(), new byte[] {0x50, 0x4b});
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        runIo();
        assertFalse(old.exists());
        assertTrue(other.exists());
        assertEquals(1, updateChecks());

        ApiServer.setNewestVersion("3.4.0");
        home.pause().resume();
        runIo();
        assertEquals(1, updateChecks());
        assertNull(notifications(home.get()).getNotification(1));
    }
}
