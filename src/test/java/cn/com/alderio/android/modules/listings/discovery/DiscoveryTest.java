/*
 * Robolectric tests drive the discovery card stack with synthetic touch events and button clicks.
 * They check what each card shows, which listings end up as server favourites or local dislikes,
 * when login is asked for, and how the stack refills. Each test starts from the state
 * Testing.appUp prepares and may log in through the login repo. It then opens the screen with
 * open(), which keeps the controller in a field so later steps can pause, resume or destroy that
 * activity. The main looper is idled for fixed durations so animations and posted work finish
 * before anything is asserted.
 */
package cn.com.alderio.android.modules.listings.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.library.swipecard.SwipeFlingAdapterView;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;
import cn.com.alderio.android.modules.listings.favorites.FavoritesRepo;
import cn.com.alderio.android.modules.login.LoginActivity;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.login.LoginApiRepo;
import cn.com.alderio.android.modules.splash.MetadataApiRepo;
import cn.com.alderio.android.utils.Preferences;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); a test that reopens the screen overwrites it, so later lookups and
     * assertLoginAsked always act on the newest activity.
     */
    private ActivityController<DiscoveryActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one begins from the same prepared app state.
        Testing.appUp();
    }

    private void logIn() {
        LoginApi.LoginRequest request = new LoginApi.LoginRequest();
        request.username = "tom";
        request.password = "shanghai2027";
        // Blocks on the first auth result, so the session exists before any screen opens or any
        // like is sent.
        new LoginApiRepo(app).auth(request).toBlocking().first();
    }

    private Set<Long> serverFavourites() {
        // Reads server favourites synchronously; tests poll it with waitFor because a like is sent
        // in the background.
        return new FavoritesRepo(app).allFavorites().toBlocking().first();
    }

    /** Opens Discovery and waits until its cards show. */
    private SwipeFlingAdapterView open() throws Exception {
        // setup() takes the activity to resumed while cards load in the background; waiting for
        // the container to be visible and then idling 100 ms lets the stack fill before callers
        // read it.
        controller = Robolectric.buildActivity(DiscoveryActivity.class).setup();
        final View cards = controller.get().findViewById(R.id.discovery_cards);
        Testing.waitFor(() -> cards.getVisibility() == View.VISIBLE);
        idle(100);
        return (SwipeFlingAdapterView) controller.get().findViewById(R.id.discovery_swipe_view);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by ms, running posted and delayed tasks such as fling
        // animations that would otherwise never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Listing top(SwipeFlingAdapterView stack) {
        // swipeThrough relies on the adapter count dropping as cards leave, so position 0 is
        // always the current top card.
        return (Listing) stack.getAdapter().getItem(0);
    }

    /** The card view at adapter position p (the top card is drawn last). */
    private static View card(SwipeFlingAdapterView stack, int p) {
        // Children are drawn bottom first, so with 4 children position 0 is child 3 and position 2
        // is child 1.
        return stack.getChildAt(stack.getChildCount() - 1 - p);
    }

    private static void touch(View v, int action, float dx) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the point is the view centre moved dx
        // sideways, so a series of these events is a purely horizontal drag.
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f + dx, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // The pooled event is returned after dispatch and must not be reused.
        e.recycle();
    }

    /** Drags the top card sideways by dx without letting go. */
    private static void drag(SwipeFlingAdapterView stack, float dx) {
        touch(stack, MotionEvent.ACTION_DOWN, 0);
        // Four moves of a quarter of dx each: with dx = 400 the finger passes 100, 200, 300 and
        // 400, giving the stack intermediate positions instead of one jump.
        for (int i = 1; i <= 4; i++) {
            touch(stack, MotionEvent.ACTION_MOVE, dx * i / 4);
        }
    }

    /** Swipes the top card off to one side and lets the stack settle. */
    private static void swipe(SwipeFlingAdapterView stack, boolean right) {
        // 80% of the width, for example 640 px on an 800 px stack, and negative for a left swipe;
        // the tests count on this being far enough for the release to throw the card off.
        float dx = (right ? 1 : -1) * stack.getWidth() * 0.8f;
        drag(stack, dx);
        touch(stack, MotionEvent.ACTION_UP, dx);
        // 500 ms lets the exit animation and the card's removal finish before the next top card is
        // read.
        idle(500);
    }

    /** Swipes every card away to the left; answers the listings shown on top, in turn. */
    private static List<Long> swipeThrough(SwipeFlingAdapterView stack) {
        List<Long> seen = new ArrayList<>();
        while (stack.getAdapter().getCount() > 0) {
            Listing listing = top(stack);
            // Ad cards are swiped but neither checked nor counted, since they show the ad tag
            // instead of a rating.
            if (!listing.realmGet$isAd()) {
                assertShows(card(stack, 0), listing);
                seen.add(listing.getId());
            }
            // Every card is swiped left, so the loop ends only when no page is left, including
            // pages loaded while the stack runs low.
            swipe(stack, false);
        }
        return seen;
    }

    private static void assertShows(View card, Listing listing) {
        assertEquals(listing.getName(), ((TextView) card.findViewById(R.id.listing_name)).getText().toString());
        // A listing with no cuisine must show an empty sub name.
        assertEquals(listing.realmGet$cuisine() == null ? "" : listing.realmGet$cuisine().realmGet$name(),
                ((TextView) card.findViewById(R.id.listing_sub_name)).getText().toString());
        assertTrue(card.findViewById(R.id.listing_rating).isShown());
        assertFalse(card.findViewById(R.id.ad_tag).isShown());
    }

    private void assertLoginAsked() {
        // Each call takes one intent off the shadow's started queue, so two checks in a row need
        // two login requests.
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private static int background(View v) {
        // The resource id the background was created from tells the plain, like and dislike
        // highlight drawables apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theHomeScreenOpensDiscoveryFromTheListings() throws Exception {
        // Metadata is loaded first so the category names exist for the drawer rows.
        new MetadataApiRepo(app).loadMetadata().toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View discovery = main.findViewById(R.id.menu_discovery);
        // The discovery entry stays hidden until a listings category is chosen.
        assertFalse(discovery.isShown());
        RecyclerView drawer = (RecyclerView) main.findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Category 1's name is read from Preferences, and every drawer row with that label is
        // clicked.
        String listings = Preferences.instance(app).getListingCategoryName(1);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            TextView name = (TextView) row.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (name != null && listings.equals(name.getText().toString())) {
                row.performClick();
            }
        }
        idle(100);
        assertTrue(discovery.isShown());
        discovery.performClick();
        assertEquals(DiscoveryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsShowListingsWithAnAdSlotAtPositionTwo() throws Exception {
        SwipeFlingAdapterView stack = open();
        // Four card views are laid out at once, whatever the adapter holds beyond them.
        assertEquals(4, stack.getChildCount());
        View card = card(stack, 0);
        assertShows(card, top(stack));
        // Waits for the asynchronous picture so the top card is checked fully bound.
        Testing.waitFor(() -> ((ImageView) card.findViewById(R.id.listing_image)).getDrawable() != null);

        // Position 2 holds an ad, whose card shows the ad tag and hides the rating.
        assertTrue(((Listing) stack.getAdapter().getItem(2)).realmGet$isAd());
        assertTrue(card(stack, 2).findViewById(R.id.ad_tag).isShown());
        assertFalse(card(stack, 2).findViewById(R.id.listing_rating).isShown());
    }

    private static Bitmap picture(View card) {
        return ((RoundedDrawable) ((ImageView) card.findViewById(R.id.listing_image)).getDrawable()).getSourceBitmap();
    }

    @Test
    public void aCardViewReusedBeforeItsPictureCameShowsThePictureOfItsNewListing() throws Exception {
        SwipeFlingAdapterView stack = open();
        View top = card(stack, 0);
        Testing.waitFor(() -> ((ImageView) top.findViewById(R.id.listing_image)).getDrawable() != null);
        // The next listing joins the cards, as when the top card leaves; its picture is not loaded.
        DiscoveryAdapter cards = (DiscoveryAdapter) stack.getAdapter();
        cards.loadOneMoreResult();
        // The appended listing sits at the last position.
        int next = cards.getCount() - 1;
        // A card view starts on it, and is reused for the top listing, whose picture is at hand,
        // before that picture comes.
        View reused = cards.getView(next, null, stack);
        cards.getView(0, reused, stack);
        // A fresh view for the new listing starts its picture load; once that picture arrives, the
        // reused view must still hold the top listing's bitmap, as the same instance.
        View other = cards.getView(next, null, stack);
        Testing.waitFor(() -> ((ImageView) other.findViewById(R.id.listing_image)).getDrawable() != null);
        idle(100);
        assertSame(picture(top), picture(reused));
    }

    @Test
    public void aRightSwipeFavouritesOnTheServerAndALeftSwipeHidesFromTheNextLoad() throws Exception {
        logIn();
        SwipeFlingAdapterView stack = open();
        long liked = top(stack).getId();
        swipe(stack, true);
        // The favourite is written asynchronously, so the server list is polled until it holds the
        // liked id.
        Testing.waitFor(() -> serverFavourites().contains(liked));

        long disliked = top(stack).getId();
        swipe(stack, false);
        // Destroying the screen makes the next open() do a fresh load, which must leave the
        // disliked listing out and show six non-ad listings.
        controller.pause().stop().destroy();

        List<Long> next = swipeThrough(open());
        assertEquals(6, next.size());
        assertFalse(next.contains(disliked));
    }

    @Test
    public void likeAndDislikeButtonsActOnceAndFlingTheTopCard() throws Exception {
        logIn();
        SwipeFlingAdapterView stack = open();
        long liked = top(stack).getId();
        Object second = stack.getAdapter().getItem(1);
        controller.get().findViewById(R.id.discovery_like).performClick();
        // The like button flings the card; waiting for a new top id before checking the server
        // keeps the check after the send.
        Testing.waitFor(() -> top(stack).getId() != liked);
        idle(100);
        assertEquals(second, top(stack));
        assertTrue(serverFavourites().contains(liked));

        long disliked = top(stack).getId();
        controller.get().findViewById(R.id.discovery_dislike).performClick();
        idle(500);
        assertFalse(top(stack).getId() == disliked);
        // Dislikes are stored locally, and exactly one entry proves the click recorded the listing
        // once.
        assertEquals(Collections.singletonList(disliked), new FavoritesRepo(app).allDislikes());
    }

    @Test
    public void aLikeWhileLoggedOutAsksForLoginAndIsSentAfterIt() throws Exception {
        SwipeFlingAdapterView stack = open();
        long liked = top(stack).getId();
        Object next = stack.getAdapter().getItem(1);
        controller.get().findViewById(R.id.discovery_like).performClick();
        // Without a session the like opens login, and returning without logging in leaves the same
        // card on top.
        assertLoginAsked();
        controller.pause().resume();
        assertEquals(liked, top(stack).getId());

        swipe(stack, true);
        assertLoginAsked();
        // Logging in while paused and then resuming sends the pending like from the swipe, after
        // which the card leaves.
        controller.pause();
        logIn();
        controller.resume();
        Testing.waitFor(() -> serverFavourites().contains(liked));
        idle(500);
        assertEquals(next, top(stack));
        // A single server favourite shows that the two like attempts on one listing produced one
        // favourite.
        assertEquals(1, serverFavourites().size());
    }

    @Test
    public void theLikeAndDislikeHighlightsFollowTheDrag() throws Exception {
        SwipeFlingAdapterView stack = open();
        View likeBg = controller.get().findViewById(R.id.discovery_like_bg);
        View dislikeBg = controller.get().findViewById(R.id.discovery_dislike_bg);
        // Past 80% to the right the like highlight shows, back at 10% it clears, at 80% to the
        // left the dislike highlight shows, and a release at 10% snaps the card back and clears it
        // once the animation has run.
        drag(stack, stack.getWidth() * 0.8f);
        assertEquals(R.drawable.bg_discovery_action_like, background(likeBg));
        touch(stack, MotionEvent.ACTION_MOVE, stack.getWidth() * 0.1f);
        assertEquals(R.drawable.bg_discovery_action, background(likeBg));
        touch(stack, MotionEvent.ACTION_MOVE, -stack.getWidth() * 0.8f);
        assertEquals(R.drawable.bg_discovery_action_dislike, background(dislikeBg));
        touch(stack, MotionEvent.ACTION_UP, -stack.getWidth() * 0.1f);
        idle(500);
        assertEquals(R.drawable.bg_discovery_action, background(dislikeBg));
    }

    @Test
    public void aTapOpensTheListingDetail() throws Exception {
        SwipeFlingAdapterView stack = open();
        long id = top(stack).getId();
        // A down and an up at the same point count as a tap; the detail intent carries the listing
        // id under model_id, read with 0 as the default.
        touch(stack, MotionEvent.ACTION_DOWN, 0);
        touch(stack, MotionEvent.ACTION_UP, 0);
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ListingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("model_id", 0));
    }

    @Test
    public void moreCardsComeAsTheStackRunsLowUntilEveryListingWasShown() throws Exception {
        // Guangzhou has 23 listings: a page of 20, then 3 more.
        Preferences.instance(app).putCity(1, "Guangzhou");
        // 23 distinct ids prove the second page was fetched as the stack ran low and that no
        // listing repeats across pages.
        List<Long> seen = swipeThrough(open());
        assertEquals(23, seen.size());
        assertEquals(23, new HashSet<>(seen).size());
    }

    @Test
    public void theNeighbourhoodFilterNarrowsTheCards() throws Exception {
        new MetadataApiRepo(app).loadMetadata().toBlocking().first();
        SwipeFlingAdapterView stack = open();
        controller.get().findViewById(R.id.toolbar_buttons_neighbourhood).performClick();
        idle(100);
        ListView districts = (ListView) controller.get().findViewById(R.id.listing_popup_neighbourhood_options);
        // Clicks the option labelled Pudong, passing its laid-out child view.
        for (int i = 0; i < districts.getCount(); i++) {
            if ("Pudong".equals(districts.getAdapter().getItem(i).toString())) {
                districts.performItemClick(districts.getChildAt(i), i, districts.getAdapter().getItemId(i));
            }
        }
        final View cards = controller.get().findViewById(R.id.discovery_cards);
        // Waits for the filtered load to show the cards again before the count is read.
        Testing.waitFor(() -> cards.getVisibility() == View.VISIBLE);
        idle(100);
        assertEquals(1, stack.getAdapter().getCount());
        assertEquals("Skyline Yoga Loft", top(stack).getName());
    }

    @Test
    public void theUsersLogoShowsOnTheLoadingAnimation() throws Exception {
        logIn();
        // Built directly rather than through open(), so the controller field is not set by this
        // test.
        DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        ImageView logo = (ImageView) activity.findViewById(R.id.discovery_user_logo);
        // The logo is loaded through Glide and ends as either a GlideDrawable or a
        // TransitionDrawable, depending on whether a crossfade is used.
        Testing.waitFor(() -> logo.getDrawable() instanceof GlideDrawable
                || logo.getDrawable() instanceof TransitionDrawable);
    }
}
