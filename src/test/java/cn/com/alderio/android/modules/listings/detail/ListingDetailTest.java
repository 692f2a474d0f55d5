/*
 * Tests the listing detail screen: its content, map, deal and taxi cards, calling, the geo link,
 * paged comments with offline failure, posting comments, favourites, and sharing, plus the
 * favourites list that leads back to it. setUp loads metadata, keeps the favourites repository for
 * checks against the server, and resets the WXAPIFactory statics so each test starts with WeChat
 * present and no request sent. open() builds a screen and shown() waits until the listing is on it
 * and the delayed map setup has run. throughLogin checks that the login screen was started for a
 * result, then pauses, logs in through the repository, and resumes. touch, stars, find and
 * snackbar supply gestures and read the views behind ratings and snackbars.
 */
package cn.com.alderio.android.modules.listings.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.repos.CommentRepoInterface;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.modules.deals.DealDetailActivity;
import cn.com.alderio.android.modules.listings.TaxiActivity;
import cn.com.alderio.android.modules.listings.favorites.FavoritesActivity;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginActivity;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.utils.geo.WGSPoint;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.facebook.FacebookActivity;
import com.hedgehog.ratingbar.RatingBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A listing's detail screen, and the favourites screen that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailTest {
    /**
     * The web link of listing 22, expected in both the WeChat and the other-apps shares.
     */
    private static final String URL_22 = "http://127.0.0.1:8765/web/listings/22";
    private Application app;
    /**
     * Used to check favourites on the server directly, apart from what the star shows.
     */
    private FavoritesApi.FavoritesRepoInterface favorites;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
        // last() waits until the whole metadata stream has finished, not just its first item.
        Injection.instance().provideMetadataApiRepo(app).loadMetadata().toBlocking().last();
        favorites = Injection.instance().provideFavoritesApiRepo(app);
        // These are static, so they would carry over from one test to the next. installed makes
        // WeChat count as present, and clearing lastSentReq lets the share test wait for a new
        // request.
        WXAPIFactory.installed = true;
        WXAPIFactory.lastSentReq = null;
    }

    private void logIn() {
        LoginApi.LoginRequest login = new LoginApi.LoginRequest();
        login.username = "tom";
        login.password = "shanghai2027";
        // single() also fails if auth emits more than once.
        Injection.instance().provideLoginApiRepo(app).auth(login).toBlocking().single();
    }

    /** The login screen opens over the listing; the user logs in and comes back. */
    private void throughLogin(ActivityController<?> c) {
        // Taking the intent removes it from the started-for-result queue. Pause, login and resume
        // then act out the round trip through the login screen.
        Intent login = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        c.pause();
        logIn();
        c.resume();
    }

    private static ActivityController<ListingDetailActivity> open(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingDetailActivity.class)
                .putExtra("model_id", id);
        ActivityController<ListingDetailActivity> c =
                Robolectric.buildActivity(ListingDetailActivity.class, intent).setup();
        shown(c.get());
        return c;
    }

    /** Waits for the listing in the screen's view. */
    private static void shown(Activity a) throws Exception {
        // The wait ends when the name has text and the loading view is not shown. The clock then
        // moves 600 ms, 100 ms past the map's delay.
        Testing.waitFor(() -> text(a, R.id.listing_name).length() > 0 && !a.findViewById(R.id.loading).isShown());
        // The map preview is set up half a second after the listing arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int stars(View ratingBar) throws Exception {
        // The rating bar keeps its star count in a private int field named star, read here by
        // reflection.
        Field star = RatingBar.class.getDeclaredField("star");
        star.setAccessible(true);
        return star.getInt(ratingBar);
    }

    /**
     * Searches children before the view itself and returns the first match, cast to TextView.
     */
    private static TextView find(View v, int id) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.getId() == id ? (TextView) v : null;
    }

    private static String snackbar(Activity a) throws Exception {
        // The snackbar's text id belongs to the support design library's R, not the app's.
        int id = android.support.design.R.id.snackbar_text;
        Testing.waitFor(() -> find(a.getWindow().getDecorView(), id) != null);
        return find(a.getWindow().getDecorView(), id).getText().toString();
    }

    /** A finger on a view: down at (x, y), moved by dy in steps, then up. */
    private static void touch(View v, float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a fraction of dy in twentieths. With dy -400: down at y, a
        // move to y-20, a move to y-400, and up at y-400.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1},
                {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}};
        for (int[] move : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, move[0], x, y + dy * move[1] / 20, 0);
            v.dispatchTouchEvent(e);
            // Each event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    @Test
    public void theDetailShowsTheListingItsDealMapAndTaxiCard() throws Exception {
        ListingDetailActivity a = open(22).get();
        assertEquals("Pearl River Dim Sum House", text(a, R.id.listing_name));
        assertEquals("Dim Sum", text(a, R.id.listing_sub_name));
        assertTrue(text(a, R.id.listing_description).startsWith("Har gow, char siu bao and egg tarts"));
        // Listing 22 shows five stars on its rating bar.
        assertEquals(5, stars(a.findViewById(R.id.listing_rating)));
        assertEquals("52 Shamian North Street, Liwan", text(a, R.id.address_text));
        assertEquals("+86 20 7314 5642", text(a, R.id.phone_text));
        assertFalse(a.findViewById(R.id.closed_view).isShown());

        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // The camera is centred on the listing's point, within 1e-5 degrees.
        assertEquals(23.1015, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(113.2394, map.getCameraPosition().target.longitude, 1e-5);
        assertEquals(1, map.getMapScreenMarkers().size());

        TextView deal = (TextView) a.findViewById(R.id.deal_text);
        assertEquals("Morning tea for two", deal.getText().toString());
        ((View) deal.getParent()).performClick();
        Intent dealDetail = shadowOf(a).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), dealDetail.getComponent().getClassName());
        assertEquals(9, dealDetail.getLongExtra("model_id", 0));

        a.findViewById(R.id.taxi_card).performClick();
        Intent taxi = shadowOf(a).getNextStartedActivity();
        // The taxi screen, built from the started intent, shows the Chinese address.
        assertEquals("荔湾区沙面北街52号",
                text(Robolectric.buildActivity(TaxiActivity.class, taxi).setup().get(), R.id.listing_taxi_address));
    }

    @Test
    public void aRebuiltViewShowsTheListingAndItsMapAgain() throws Exception {
        ListingDetailActivity a = open(22).get();
        // After the content is rebuilt, shown() waits again, including the map delay. The map must
        // have its camera back and exactly one marker.
        Testing.rebuildContent(a);
        shown(a);
        assertEquals("Pearl River Dim Sum House", text(a, R.id.listing_name));
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        assertEquals(23.1015, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(113.2394, map.getCameraPosition().target.longitude, 1e-5);
        assertEquals(1, map.getMapScreenMarkers().size());
    }

    @Test
    public void aClosedListingWithoutChineseAddressOrPhone() throws Exception {
        // Listing 35 is closed and has no Chinese address or phone. Tapping the phone starts
        // nothing, and the taxi card shows taxi_no_address.
        ListingDetailActivity a = open(35).get();
        assertTrue(a.findViewById(R.id.closed_view).isShown());
        a.findViewById(R.id.phone).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.taxi_card).performClick();
        TaxiActivity card = Robolectric.buildActivity(TaxiActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        assertEquals(card.getString(R.string.taxi_no_address), text(card, R.id.listing_taxi_address));
    }

    @Test
    public void callingNeedsThePhonePermissionAndTheMapOpensInAMapApp() throws Exception {
        ListingDetailActivity a = open(22).get();
        a.findViewById(R.id.phone).performClick();
        // Without CALL_PHONE the tap only shows a snackbar. Once the permission is granted, it
        // starts ACTION_CALL with the number as shown.
        assertEquals(a.getString(R.string.call_no_permission), snackbar(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+86 20 7314 5642", call.getDataString());

        a.findViewById(R.id.goto_map).performClick();
        Uri geo = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("geo", geo.getScheme());
        // The listing name goes into the query URL-encoded, with + for spaces.
        assertEquals("q=Pearl+River+Dim+Sum+House", geo.getEncodedQuery());
        // The part before "?" holds latitude and longitude, separated by a comma.
        String[] point = geo.getSchemeSpecificPart().split("\\?")[0].split(",");
        WGSPoint wgs = new WGSPoint(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        // The listing's point is GCJ-02; the map app gets the WGS-84 point that maps back to it.
        assertTrue(Math.abs(wgs.getLongitude() - 113.2394) > 0.001);
        // Converting the WGS-84 point back to GCJ-02 lands on the listing's point within 1e-4
        // degrees.
        assertEquals(23.1015, wgs.toGCJPoint().getLatitude(), 1e-4);
        assertEquals(113.2394, wgs.toGCJPoint().getLongitude(), 1e-4);
    }

    private static List<String> comments(Activity a) {
        // Reads only the comment rows that are laid out.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.comment_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.comment_detail)).getText().toString());
        }
        return texts;
    }

    /** A logged-in user posts 21 comments on listing 27, "Visit 1" first. */
    private void postVisits() {
        // Posting needs a session. Twenty-one posts fill one page of 20 and leave one for the next
        // page.
        logIn();
        CommentRepoInterface repo = (CommentRepoInterface) Injection.instance().provideCommentRepo(app);
        repo.setListingId(27);
        for (int i = 1; i <= 21; i++) {
            Comment c = new Comment();
            c.comment = "Visit " + i;
            c.rating = 4;
            repo.postComment(c).toBlocking().single();
        }
    }

    @Test
    public void commentsComePageByPageAFailedPageOnTheNextPullAndAFailedPostSaysSo() throws Exception {
        postVisits();
        ListingDetailActivity a = open(27).get();
        // The first page holds 20 comments, newest first, so Visit 21 is on top.
        Testing.waitFor(() -> comments(a).size() == 20);
        assertEquals("Visit 21", comments(a).get(0));

        NestedScrollView scroll = (NestedScrollView) a.findViewById(R.id.swipe_target);
        // The jump to the comments scrolls smoothly. A second of idling and computeScroll let it
        // settle, and it must stop after half the header's offset and no later than the header.
        // For a header at 1200, scrollY is in (600, 1200].
        a.findViewById(R.id.goto_comment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();
        int header = a.findViewById(R.id.listing_comments_header).getTop();
        assertTrue(scroll.getScrollY() > header / 2 && scroll.getScrollY() <= header);

        // Scrolled to the bottom, so the upward drag below asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        View layout = a.findViewById(R.id.refresh_layout);
        // The next page fails while offline; pulled again online, it comes.
        ApiServer.stop();
        // A 400-pixel drag upward from the middle. With the server stopped, the page fails with
        // error_internet.
        touch(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, -400);
        assertEquals(a.getString(R.string.error_internet), snackbar(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The stand-in starts afresh, so the comments are posted again.
        ApiServer.start(ApiServer.DEFAULT_PORT);
        // The restarted server holds no comments, so the 21 are posted again before the next pull.
        postVisits();
        touch(layout, layout.getWidth() / 2f, layout.getHeight() / 2f, -400);
        // The second page brings the oldest comment, which lands last.
        Testing.waitFor(() -> comments(a).size() == 21);
        assertEquals("Visit 1", comments(a).get(20));

        ((EditText) a.findViewById(R.id.comment_new_comment)).setText("   ");
        a.findViewById(R.id.comment_new_submit).performClick();
        assertEquals(a.getString(R.string.error_post_comment), snackbar(a));
        assertTrue(a.findViewById(R.id.comment_new_submit).isShown());
    }

    @Test
    public void postingACommentNeedsLoginAndPutsItOnTop() throws Exception {
        ActivityController<ListingDetailActivity> c = open(1);
        ListingDetailActivity a = c.get();
        // Listing 1 starts with three comments, the top one rated five.
        Testing.waitFor(() -> comments(a).size() == 3);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.comment_list);
        assertEquals(5, stars(list.getChildAt(0).findViewById(R.id.comment_rating)));

        View rating = a.findViewById(R.id.comment_new_rating);
        // A tap at 70% of the rating bar's width, with no movement. The post must end with 4
        // stars, as checked below.
        touch(rating, rating.getWidth() * 0.7f, rating.getHeight() / 2f, 0);
        ((EditText) a.findViewById(R.id.comment_new_comment)).setText("Crisp duck, friendly staff.");
        a.findViewById(R.id.comment_new_submit).performClick();
        // After login, the post made while logged out goes through.
        throughLogin(c);

        Testing.waitFor(() -> comments(a).size() == 4);
        View top = list.getChildAt(0);
        assertEquals("Crisp duck, friendly staff.", comments(a).get(0));
        assertEquals("Tom Walker", ((TextView) top.findViewById(R.id.comment_author_name)).getText().toString());
        assertEquals(4, stars(top.findViewById(R.id.comment_rating)));
        // A successful post clears the input.
        assertEquals("", text(a, R.id.comment_new_comment));
        CommentRepoInterface repo = (CommentRepoInterface) Injection.instance().provideCommentRepo(app);
        repo.setListingId(1);
        // Page 1 is read from the server with no filter. Its first entry is the newest comment.
        Comment stored = repo.list(1, null).toBlocking().single().get(0);
        assertEquals("Crisp duck, friendly staff.", stored.comment);
        assertEquals(4, (int) stored.getRoundedRating());
    }

    @Test
    public void aPostWhoseSessionHasExpiredCanBeSentAgainOnceTheLoginIsCancelled() throws Exception {
        logIn();
        ActivityController<ListingDetailActivity> c = open(1);
        ListingDetailActivity a = c.get();
        // The server forgets the session; the app still holds it.
        ApiServer.reset();
        ((EditText) a.findViewById(R.id.comment_new_comment)).setText("Crisp duck, friendly staff.");
        // The server no longer knows the session, so the post starts the login screen for a
        // result. The wait covers the server's answer arriving later.
        a.findViewById(R.id.comment_new_submit).performClick();
        Testing.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Coming back without logging in must leave the form usable: submit visible and enabled,
        // and no loading shown.
        c.pause().resume();
        assertTrue(a.findViewById(R.id.comment_new_submit).isShown());
        assertTrue(a.findViewById(R.id.comment_new_submit).isEnabled());
        assertFalse(a.findViewById(R.id.comment_new_loading).isShown());
    }

    private static int star(Activity a) {
        android.graphics.drawable.Drawable icon =
                ((FancyButton) a.findViewById(R.id.listing_favorite)).getIconImageObject().getDrawable();
        // Gives 0 while no icon is set, so waits keep polling.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void favouritingNeedsLoginAndTheServerKeepsIt() throws Exception {
        ActivityController<ListingDetailActivity> c = open(29);
        ListingDetailActivity a = c.get();
        a.findViewById(R.id.listing_favorite).performClick();
        throughLogin(c);
        Testing.waitFor(() -> star(a) == R.drawable.ic_start_on);
        // After the login round trip, the server's favourites hold only listing 29.
        assertEquals(Collections.singleton(29L), favorites.allFavorites().toBlocking().single());

        // A second tap removes the favourite, and the server's set becomes empty.
        a.findViewById(R.id.listing_favorite).performClick();
        Testing.waitFor(() -> star(a) == R.drawable.ic_start_off);
        assertTrue(favorites.allFavorites().toBlocking().single().isEmpty());

        // Opened again while logged in: the star shows the server's state.
        favorites.addFavorite(29).toBlocking().single();
        // Listing 29 is added through the repository, so the new screen must read the star from
        // the server.
        ListingDetailActivity again = open(29).get();
        Testing.waitFor(() -> star(again) == R.drawable.ic_start_on);
    }

    @Test
    public void theFavouritesScreenListsTheUsersFavouritesAndATapOpensOne() throws Exception {
        logIn();
        // 29 is added before 22. The list shows 29's name first, and row 1 opens listing 22.
        favorites.addFavorite(29).toBlocking().single();
        favorites.addFavorite(22).toBlocking().single();
        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.swipe_target);
        // Waits for exactly two rows before their names are read.
        Testing.waitFor(() -> list.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.listing_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Golden Goose Roast", "Pearl River Dim Sum House"), names);

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, detail.getLongExtra("model_id", 0));
    }

    @Test
    public void sharingNeedsLoginThenGoesToWechatFacebookOrOtherApps() throws Exception {
        ActivityController<ListingDetailActivity> c = open(22);
        ListingDetailActivity a = c.get();
        a.findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // WeChat sharing needs login, so throughLogin runs before the WeChat dialog appears.
        share.findViewById(R.id.share_wechat).performClick();
        throughLogin(c);

        // The friends option sends to the chat scene, with the listing's name as title and its web
        // link as the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_share_friends).performClick();
        // The request is not sent at once, so the test waits for it.
        Testing.waitFor(() -> WXAPIFactory.lastSentReq != null);
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastSentReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("Pearl River Dim Sum House", sent.message.title);
        assertEquals(URL_22, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        // No Facebook app here: the SDK falls back to its web dialog (INTERNET is granted at
        // install on a device).
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The share dialog from before login is still used. Facebook sharing falls back to
        // FacebookActivity, whose extras hold the link.
        share.findViewById(R.id.share_facebook).performClick();
        Intent facebook = shadowOf(a).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString().contains("link=" + URL_22));

        // The footer shares to other apps through a chooser. The ACTION_SEND inside carries the
        // link as its text.
        share.findViewById(R.id.dialog_footer).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL_22, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
