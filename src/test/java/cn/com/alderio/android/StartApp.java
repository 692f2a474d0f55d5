package cn.com.alderio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apiserver.ApiServer;

import cn.com.alderio.android.core.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the API server stand-in and then the app from its launcher activity, follows it to the
 * home screen, printing each activity it reaches, and draws the home screen into target/home.png.
 * Not part of the test run (its name matches none of the test patterns); run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity;
        do {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("Reached " + activity.getClass().getName());
            ViewPager slides = Testing.find(activity.getWindow().getDecorView(), ViewPager.class, 0);
            if (slides != null) {
                // The walkthrough: the user goes to the last slide and taps Done.
                slides.setCurrentItem(slides.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                Testing.find(slides, View.class, R.id.walkthrough_done).performClick();
            }
            final Activity current = activity;
            Testing.waitFor(() -> current.isFinishing() || current instanceof MainActivity);
            if (!(activity instanceof MainActivity)) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } while (!(activity instanceof MainActivity));

        // The home screen once its articles and their pictures are in.
        final View root = activity.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        Testing.waitFor(() -> list.getChildCount() > 1
                && ((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.article_image)).getDrawable() != null);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn into " + png.getAbsolutePath());
        ApiServer.stop();
    }
}
