/*
 * Opens the article detail screen under Robolectric the way the home list or a push does, and
 * checks what it shows from the local server: title, body HTML, ad banner, carousel, videos and
 * related articles. It also checks sharing and back navigation. open builds the activity through
 * setup and waits until the title is non-empty, so each test starts after the article has been
 * bound, and tap clicks and then drains the main looper. The sharing test sets the static
 * WXAPIFactory.installed flag and reads the last sent request, and tearDown clears that flag
 * because statics outlive each test.
 */
package cn.com.alderio.android.modules.articles.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.library.imageslider.SliderLayout;
import cn.com.alderio.android.modules.login.LoginActivity;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.login.LoginApiRepo;

import com.facebook.FacebookActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The article screen as the home list opens it ("model_id", "activity"="list") or a push does. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    /**
     * Article 1's web address is expected as the read-on link and as the shared link for Facebook,
     * WeChat and the chooser.
     */
    private static final String URL_1 = "http://127.0.0.1:8765/web/articles/1";

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
    }

    @After
    public void tearDown() {
        WXAPIFactory.installed = false;
    }

    private static ArticleDetailActivity open(Intent intent) throws Exception {
        final ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // A non-empty title is the signal that the article answer was bound. Images and related
        // rows may arrive later, so they have separate waits.
        Testing.waitFor(() -> text(a, R.id.article_title).length() > 0);
        return a;
    }

    /**
     * "list" or "push" in the activity extra decides where back goes, as the last test shows.
     */
    private static ArticleDetailActivity open(long id, String from) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("model_id", id).putExtra("activity", from));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap, then the main looper runs (the share buttons take one tap per looper turn). */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsAnArticleFromTheServer() throws Exception {
        final ArticleDetailActivity a = open(1, "list");
        assertEquals("The Best Roast Duck in Beijing", text(a, R.id.article_title));
        assertEquals("by Marco Rossi", text(a, R.id.article_author));
        // The date carries a leading " | " so it reads on from the author.
        assertEquals(" | 2027-01-28", text(a, R.id.article_date));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.article_detail)).getLastLoadDataWithBaseURL().data
                .startsWith("<p><strong>Six houses, one winner.</strong>"));
        assertFalse(shown(a, R.id.sponsoredLogo));
        PublisherAdView banner = (PublisherAdView) ((ViewGroup) a.findViewById(R.id.ad_view_wrapper)).getChildAt(0);
        assertEquals(new AdSize(300, 250), banner.getAdSizes()[0]);
        SliderLayout carousel = (SliderLayout) a.findViewById(R.id.article_image_carousel);
        assertTrue(carousel.isShown());
        // Four images in the carousel, the same count the gallery must show.
        assertEquals(4, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
        assertFalse(shown(a, R.id.article_video_web) || shown(a, R.id.article_video_wrapper));
        // The header image loads asynchronously, after the title has appeared.
        Testing.waitFor(() -> ((ImageView) a.findViewById(R.id.article_image)).getDrawable() != null);

        tap(a.findViewById(R.id.article_read_on_city_weekend));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL_1, browser.getDataString());
    }

    @Test
    public void showsAnEmbeddedOrUploadedVideoAndTheSponsoredBadge() throws Exception {
        ArticleDetailActivity a = open(3, "list");
        // An embedded video is loaded as an iframe into its own web view, and the uploaded-video
        // wrapper stays hidden.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.article_video_web)).getLastLoadDataWithBaseURL().data
                .matches("<iframe .*src=\"http://127.0.0.1:8765/web/videos/ink-and-light\"></iframe>"));
        assertFalse(shown(a, R.id.article_video_wrapper));

        a = open(6, "list");
        assertFalse(shown(a, R.id.article_video_web));
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.article_video));
        assertEquals("http://127.0.0.1:8765/files/great-wall-winter.mp4", video.getVideoPath());
        assertTrue(shown(a, R.id.article_video_thumb) && shown(a, R.id.article_video_play));
        // Tapping the thumbnail starts the video and hides both the thumbnail and the play button.
        tap(a.findViewById(R.id.article_video_thumb));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(shown(a, R.id.article_video_thumb) || shown(a, R.id.article_video_play));

        assertTrue(shown(open(4, "list"), R.id.sponsoredLogo));
    }

    @Test
    public void tappingTheCarouselOpensTheGalleryAtTheCurrentImage() throws Exception {
        ArticleDetailActivity a = open(1, "list");
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.article_image_carousel)).getChildAt(0);
        // Jumps to page 2 without smooth scrolling. Pages sit side by side, so the visible child
        // is the one whose left edge equals scrollX: with page width W, page 2 has left 2W.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                current = pager.getChildAt(i);
            }
        }
        tap(current);

        ArticleGalleryScreen gallery = Robolectric.buildActivity(ArticleGalleryScreen.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        SliderLayout slides = (SliderLayout) gallery.findViewById(R.id.article_image_carousel);
        assertEquals(4, ((ViewPager) slides.getChildAt(0)).getAdapter().getCount());
        // The gallery opens at the position the carousel showed, page 2.
        assertEquals(2, slides.getCurrentPosition());
    }

    @Test
    public void tappingARelatedArticleOpensItAndClosesThisOne() throws Exception {
        ArticleDetailActivity a = open(1, "list");
        final RecyclerView related = (RecyclerView) a.findViewById(R.id.article_other_articles);
        Testing.waitFor(() -> related.getChildCount() == 3);
        assertTrue(related.isShown());
        // Position 1 is the second of the three related rows.
        View row = related.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hand-Pulled Noodles Worth the Queue",
                ((TextView) row.findViewById(R.id.article_title)).getText().toString());
        tap(row);

        // This screen finishes, and the next article is opened from the intent it started.
        assertTrue(a.isFinishing());
        ArticleDetailActivity next = open(shadowOf(a).getNextStartedActivity());
        assertEquals("Hand-Pulled Noodles Worth the Queue", text(next, R.id.article_title));
    }

    @Test
    public void shareAsksALoggedOutUserToLogInAndBackClosesThePanelFirst() throws Exception {
        ArticleDetailActivity a = open(1, "list");
        tap(a.findViewById(R.id.fab_share));
        // While logged out, the WeChat button asks for a login for a result and shows no share
        // dialog.
        tap(a.findViewById(R.id.fab_wechat));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The first back press closes the share panel and the second finishes the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLoggedInUserSharesToFacebookWechatOrOtherApps() throws Exception {
        LoginApi.LoginRequest login = new LoginApi.LoginRequest();
        login.username = "tom";
        login.password = "shanghai2027";
        // Logs in through the repository and blocks for the first result, so the session exists
        // before the screen opens.
        new LoginApiRepo(RuntimeEnvironment.getApplication()).auth(login).toBlocking().first();
        // Granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        WXAPIFactory.installed = true;
        ArticleDetailActivity a = open(1, "list");
        tap(a.findViewById(R.id.fab_share));

        // No Facebook app here: the SDK's dialog falls back to its web feed dialog.
        tap(a.findViewById(R.id.fab_facebook));
        Intent facebook = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains("link=" + URL_1));

        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        int[] targets = {R.id.wechat_share_friends, R.id.wechat_share_moments};
        for (int i = 0; i < 2; i++) {
            // Cleared each round so the wait below sees only this round's request.
            WXAPIFactory.lastSentReq = null;
            tap(a.findViewById(R.id.fab_wechat));
            // The dialog offers friends or moments, and targets[i] pairs each choice with
            // scenes[i].
            tap(ShadowDialog.getLatestDialog().findViewById(targets[i]));
            Testing.waitFor(() -> WXAPIFactory.lastSentReq != null);
            SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastSentReq;
            assertEquals(scenes[i], sent.scene);
            assertEquals(URL_1, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
            // The message carries thumbnail bytes as well as the link.
            assertNotNull(sent.message.thumbData);
        }

        tap(a.findViewById(R.id.fab_other));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the article link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL_1, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFromAPushOpensTheHomeScreenInsteadOfTheArticle() throws Exception {
        ArticleDetailActivity a = open(1, "push");
        a.onBackPressed();
        // Opened from a push, back starts the home screen and finishes this one.
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
