/*
 * Sends push-service broadcasts to the app, idles the main looper so its receiver runs, then
 * checks the notifications posted or the activity started. A custom message with a numeric article
 * id posts a notification that opens ArticleDetailActivity. One with no article opens
 * SplashScreen. One with an id that does not parse as a number posts nothing and starts
 * SplashScreen directly with the raw extras. An opened push-service notification also starts
 * SplashScreen with its alert text.
 */
package cn.com.alderio.android.modules.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.com.alderio.android.Testing;
import cn.com.alderio.android.modules.articles.detail.ArticleDetailActivity;
import cn.com.alderio.android.modules.splash.SplashScreen;
import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** A custom message as the push service broadcasts it; returns the notifications posted. */
    private List<Notification> push(String extras) {
        // The message text is what the posted notification must show as its content text.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Where to eat this weekend")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification shadow lists every notification posted, in order, so get(0) is the one
        // from this broadcast.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The PendingIntent's saved intent is what a tap on the notification would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageWithAnArticleIdPostsANotificationThatOpensTheArticle() {
        Notification notification = push("{\"article_id\":\"13\"}").get(0);

        assertEquals("Where to eat this weekend", shadowOf(notification).getContentText());
        Intent opens = opens(notification);
        assertEquals(ArticleDetailActivity.class.getName(), opens.getComponent().getClassName());
        // The article id arrives as the string "13" and must reach the detail screen as the long
        // 13, tagged with the "push" source.
        assertEquals(13, opens.getLongExtra("model_id", 0));
        assertEquals("push", opens.getStringExtra("activity"));
    }

    @Test
    public void aMessageWithoutAnArticleOpensTheSplashScreen() {
        assertEquals(SplashScreen.class.getName(), opens(push("{}").get(0)).getComponent().getClassName());
    }

    @Test
    public void anUnreadableArticleIdStartsTheSplashScreenAtOnce() {
        // "soon" is not a number, so no notification is posted and SplashScreen starts at once
        // with the extras passed on unchanged.
        assertTrue(push("{\"article_id\":\"soon\"}").isEmpty());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"article_id\":\"soon\"}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    @Test
    public void tappingANotificationThatThePushServiceShowedStartsTheApp() {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "Where to eat this weekend"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("Where to eat this weekend", started.getStringExtra(JPushInterface.EXTRA_ALERT));
    }
}
