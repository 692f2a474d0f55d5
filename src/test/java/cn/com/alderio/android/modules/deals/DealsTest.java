/*
 * Tests the deal detail screen end to end: reaching it from an event's related deals, what it
 * shows, and how its favourite star and share buttons act before and after login. Each test starts
 * from Testing.appUp() and builds screens with Robolectric controllers. deal() opens a deal and
 * only returns once its name has loaded, so every assertion runs against a loaded screen. Login is
 * never driven through its screen. The tests pause the controller, log in through the login
 * repository, and resume, as a user coming back from the login screen would. isFavorite and star
 * then compare what the server stored with what the star icon shows.
 */
package cn.com.alderio.android.modules.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.modules.events.detail.EventDetailActivity;
import cn.com.alderio.android.modules.listings.TaxiActivity;
import cn.com.alderio.android.modules.login.LoginActivity;
import cn.com.alderio.android.modules.login.LoginApi;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {
    /**
     * Read again before each test; every Intent built here uses it as the context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void readsADealFromAnEventsRelatedDeals() throws Exception {
        // Event 7's related deals are used. The wait asks for more than one child because the
        // click below goes to index 1.
        Intent event = new Intent(app, EventDetailActivity.class).putExtra("model_id", 7L);
        EventDetailActivity e = Robolectric.buildActivity(EventDetailActivity.class, event).setup().get();
        Testing.waitFor(() -> ((ViewGroup) e.findViewById(R.id.related_deals)).getChildCount() > 1);
        ((ViewGroup) e.findViewById(R.id.related_deals)).getChildAt(1).performClick();
        // The deal screen is built from the exact intent the event screen started, so it gets the
        // extras the click put in. deal(Intent) also waits for the name.
        DealDetailActivity a = deal(shadowOf(e).getNextStartedActivity()).get();
        // The asserts run only once an image has been set on deal_image.
        Testing.waitFor(() -> ((ImageView) a.findViewById(R.id.deal_image)).getDrawable() != null);
        assertEquals("Half-price duck on Tuesdays", text(a, R.id.deal_name));
        assertEquals("From 2026-12-01 to 2027-02-28", text(a, R.id.deal_date));
        assertEquals("Order one whole roast duck and get a second at half price, every Tuesday evening.",
                text(a, R.id.deal_description));
        // The screen must have put a PublisherAdView as the first child of the ad wrapper.
        assertTrue(((ViewGroup) a.findViewById(R.id.ad_view_wrapper)).getChildAt(0) instanceof PublisherAdView);

        // The taxi card passes the Chinese address to TaxiActivity in the "address" extra, not the
        // address shown on screen.
        a.findViewById(R.id.taxi_card).performClick();
        Intent taxi = shadowOf(a).getNextStartedActivity();
        assertEquals(TaxiActivity.class.getName(), taxi.getComponent().getClassName());
        assertEquals("朝阳区三里屯路12号", taxi.getStringExtra("address"));
    }

    @Test
    public void aFavouriteAskedForLoggedOutReachesTheServerAfterLogin() throws Exception {
        // Opened while logged out, so the star tap below starts the login screen instead of saving
        // anything.
        ActivityController<DealDetailActivity> c = deal(1);
        DealDetailActivity a = c.get();
        a.findViewById(R.id.deal_favorite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Pausing, logging in and resuming acts out leaving for the login screen and coming back.
        // The favourite asked for earlier must then reach the server, as shown by the star icon
        // and by isFavorite.
        c.pause();
        logIn();
        c.resume();
        Testing.waitFor(() -> star(a, R.drawable.ic_start_on));
        // isFavorite asks the server by listing id, so the favourite is checked on the listing
        // rather than on the deal.
        assertTrue(isFavorite(1));

        // Another deal of the same listing shows the star on, and a tap takes the favourite back.
        DealDetailActivity b = deal(2).get();
        // Opened while logged in, so the star must show the server's state with no tap at all.
        Testing.waitFor(() -> star(b, R.drawable.ic_start_on));
        b.findViewById(R.id.deal_favorite).performClick();
        Testing.waitFor(() -> star(b, R.drawable.ic_start_off));
        assertFalse(isFavorite(1));
    }

    @Test
    public void sharesToOtherAppsOrWechatOnceLoggedIn() throws Exception {
        // Logged out, the share-to-other-apps button leads to the login screen first.
        DealDetailActivity out = deal(1).get();
        out.findViewById(R.id.fab_other).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        logIn();
        DealDetailActivity a = deal(1).get();
        a.findViewById(R.id.fab_other).performClick();
        // The started activity is a chooser. The ACTION_SEND intent it offers travels in its
        // EXTRA_INTENT, and the text is the deal's web link on the local test server.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://127.0.0.1:8765/web/deals/1", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(Looper.getMainLooper()).idle(); // the share buttons take one click per frame
        a.findViewById(R.id.fab_wechat).performClick();
        // The WeChat button opens a dialog whose friends option must be on screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.wechat_share_friends).isShown());
    }

    @Test
    public void aDealWithoutAListingLoadsForALoggedInUserAndItsStarAsksNothing() throws Exception {
        // Deal 11 has no listing. The wait ends either when loading hides or when a snackbar
        // appears, so a failed load also stops the wait. The two asserts then tell which of the
        // two happened.
        logIn();
        DealDetailActivity a = deal(11).get();
        View loading = a.findViewById(R.id.content_frame).findViewById(R.id.loading);
        Testing.waitFor(() -> loading.getVisibility() == View.GONE || a.findViewById(R.id.snackbar_text) != null);
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(a.findViewById(R.id.snackbar_text));

        // Idling runs whatever the tap posted. The server's request log must then hold no PUT, so
        // the star sent nothing.
        a.findViewById(R.id.deal_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ApiServer.requests().stream().anyMatch(r -> r.startsWith("PUT ")));
    }

    private ActivityController<DealDetailActivity> deal(long id) throws Exception {
        // The same "model_id" extra that the event screen puts in its intent.
        return deal(new Intent(app, DealDetailActivity.class).putExtra("model_id", id));
    }

    private ActivityController<DealDetailActivity> deal(Intent intent) throws Exception {
        // setup() runs create, start and resume. The wait then ends once deal_name holds any text.
        ActivityController<DealDetailActivity> c = Robolectric.buildActivity(DealDetailActivity.class, intent).setup();
        Testing.waitFor(() -> ((TextView) c.get().findViewById(R.id.deal_name)).length() > 0);
        return c;
    }

    /** What the login screen does with the user's name and password. */
    private void logIn() {
        LoginApi.LoginRequest request = new LoginApi.LoginRequest();
        request.username = "tom";
        request.password = "shanghai2027";
        // Blocking on the first emission means the session exists before the caller's next line.
        // The fixed credentials must match an account the test server accepts.
        Injection.instance().provideLoginApiRepo(app).auth(request).toBlocking().first();
    }

    private boolean isFavorite(long listing) {
        return Injection.instance().provideFavoritesApiRepo(app).isFavorite(listing).toBlocking().first();
    }

    private static boolean star(Activity a, int icon) {
        Drawable star = ((FancyButton) a.findViewById(R.id.deal_favorite)).getIconImageObject().getDrawable();
        // Compares the resource the star drawable was created from with the expected icon. A
        // missing drawable counts as no match, so waits keep polling.
        return star != null && shadowOf(star).getCreatedFromResId() == icon;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
