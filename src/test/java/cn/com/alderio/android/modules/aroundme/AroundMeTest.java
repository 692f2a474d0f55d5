/*
 * Drives the around-me map screen under Robolectric against the local API server. It checks that a
 * location fix centres and marks the map, and that camera stops and category toggles send area
 * searches whose answers fill both the markers and the list rows. It also checks that keyword
 * suggestions move the map, and that superseded or late answers are dropped. openAt grants
 * permissions, seeds a GPS fix and builds the activity, then settle pumps the main looper until a
 * condition holds while the helpers read markers, rows, the last search request and the loading
 * view. Tests that swap RxJava schedulers restore them in finally.
 */
package cn.com.alderio.android.modules.aroundme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Around me as the drawer opens it (no extras), in Shanghai, the default city. */
@RunWith(RobolectricTestRunner.class)
public class AroundMeTest {
    /**
     * The device fix most tests use. After this fix the map is expected to centre here, within the
     * 1e-5 degree tolerance of at().
     */
    private static final LatLng PLANE_TREE_COFFEE = new LatLng(31.2094, 121.444);
    /**
     * Kept in alphabetical order because listingMarkers and rows both sort before they are
     * compared with it.
     */
    private static final List<String> JINGAN = Arrays.asList("Kaiten Sushi Jing'an", "Longtang Craft Taproom",
            "Plane Tree Coffee");

    /**
     * Set by openAt. tearDown reads screen, so every test must call openAt before it ends.
     */
    private Application app;
    private ActivityController<AroundMeActivity> controller;
    private AroundMeActivity screen;
    private AMap map;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
        // What the splash leaves behind.
        Injection.instance().provideMetadataApiRepo(app).loadMetadata().toBlocking().last();
    }

    @After
    public void tearDown() {
        // Skips the teardown when a test has already destroyed the screen, as the
        // leave-within-a-second test does. Tests that pause the screen resume it first, so this
        // pause is valid.
        if (!screen.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The device at that point (its GPS's last fix), then the screen opened. */
    private void openAt(LatLng device, boolean permitted) {
        // When permitted is false nothing is granted, which the snackbar test relies on. Storage
        // is granted together with both location permissions.
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // A null device simulates no last fix, so the keyword tests start without a located
        // position.
        if (device != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(device.latitude);
            fix.setLongitude(device.longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        }
        // setup runs the whole create-start-resume sequence, so the grants and the fix must
        // already be in place when the screen asks for a location.
        controller = Robolectric.buildActivity(AroundMeActivity.class).setup();
        screen = controller.get();
        map = ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    /** Located at Plane Tree Coffee, then the user zooms out over Jing'an. */
    private void overJingan() throws Exception {
        openAt(PLANE_TREE_COFFEE, true);
        // Waits for the first search to finish: one marker and no loading view. Otherwise its late
        // answer could land after the zoomed-out search.
        settle(() -> listingMarkers().size() == 1 && !searching());
        // Zoom 14 widens the visible area from the single listing seen at zoom 18 or more to the
        // three Jing'an listings.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.215, 121.445), 14));
        // The rows come at once, the markers one a frame after them.
        settle(() -> rows().size() == 3 && listingMarkers().size() == 3 && !searching());
    }

    /** Lets the screen, its timers and the map's animations run until the condition holds. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // A 20 s real-time deadline, separate from the simulated time the looper advances.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Each turn advances the main looper 50 ms of simulated time, which runs posted work
            // and due timers. The real sleep below gives network and background threads time to
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private List<Marker> markers(boolean listings) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // instanceof binds tighter than ==, so the boolean test result is compared with the
            // flag. true keeps listing markers, and false keeps the rest, such as the device's own
            // marker.
            if (marker.getObject() instanceof Listing == listings) {
                markers.add(marker);
            }
        }
        return markers;
    }

    private List<String> listingMarkers() {
        List<String> names = new ArrayList<>();
        for (Marker marker : markers(true)) {
            names.add(marker.getTitle());
        }
        // Sorting makes comparisons independent of the order in which markers were added.
        Collections.sort(names);
        return names;
    }

    private List<String> rows() {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.map_list);
        List<String> rows = new ArrayList<>();
        // Binds each adapter position into a fresh holder of view type 0 instead of reading
        // on-screen children. Rows therefore count even while the list is hidden or not laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.listing_name));
        }
        Collections.sort(rows);
        return rows;
    }

    private static String lastSearch() {
        String search = null;
        for (String request : ApiServer.requests()) {
            // Keeps the latest matching request and returns null when none was sent. The request
            // strings carry the JSON body after the request line, which callers match with
            // endsWith.
            search = request.startsWith("POST /api/listings/map?page=1&limit=1000 ") ? request : search;
        }
        return search;
    }

    private boolean searching() {
        // The loading view is visible while a search is in flight. Tests pair !searching() with
        // counts so they do not pass on a half-finished search.
        return screen.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    private boolean at(LatLng target) {
        LatLng camera = map.getCameraPosition().target;
        // 1e-5 degrees is about 1.1 m of latitude, loose enough for the camera's float rounding.
        return Math.abs(camera.latitude - target.latitude) < 1e-5 && Math.abs(camera.longitude - target.longitude) < 1e-5;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the map at that point of its view. */
    private void tapMap(int x, int y) {
        View view = screen.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView suggest(String keyword) throws Exception {
        ((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
        ListView suggestions = (ListView) screen.findViewById(R.id.map_search_query_results);
        // Only the item text is lowercased, so keyword must be lowercase. Requiring the keyword in
        // the first item keeps a previous keyword's suggestions from satisfying the wait.
        settle(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() > 0
                && suggestions.getItemAtPosition(0).toString().toLowerCase().contains(keyword));
        return suggestions;
    }

    @Test
    public void aRefusedPermissionShowsASnackbarWhoseGrantActionAsksAgain() throws Exception {
        openAt(PLANE_TREE_COFFEE, false);
        // 2 s of looper time lets the permission result arrive and the snackbar appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(screen.getString(R.string.location_no_permission),
                text(screen.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        // Without permission the seeded fix is never applied, so the camera is elsewhere.
        assertFalse(at(PLANE_TREE_COFFEE));

        // Granted in the system's dialog when Grant asks again: the location is found.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView grant = (TextView) screen.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(screen.getString(R.string.grant), grant.getText().toString());
        // The grants come before the click, so the repeated request finds them granted and the fix
        // gets applied.
        grant.performClick();
        settle(() -> at(PLANE_TREE_COFFEE));
    }

    @Test
    public void aFixMovesTheMapThereMarksItAndShowsTheListingsInTheVisibleAreaOnly() throws Exception {
        openAt(PLANE_TREE_COFFEE, true);
        settle(() -> listingMarkers().size() == 1 && !searching());
        assertTrue(at(PLANE_TREE_COFFEE));
        assertTrue(map.getCameraPosition().zoom >= 18);
        // The only non-listing marker at this point is the device's, placed exactly at the fix.
        assertEquals(PLANE_TREE_COFFEE, markers(false).get(0).getPosition());
        assertEquals(Collections.singletonList("Plane Tree Coffee"), listingMarkers());
        assertEquals(Collections.singletonList("Plane Tree Coffee"), rows());
        LatLngBounds b = map.getProjection().getVisibleRegion().latLngBounds;
        // The first corner pairs the northeast latitude with the southwest longitude (the
        // north-west corner), and the second pairs the southwest latitude with the northeast
        // longitude (the south-east corner). category_ids is empty because nothing is toggled.
        assertTrue(lastSearch().endsWith("{\"location_range\":[{\"latitude\":" + b.northeast.latitude + ",\"longitude\":"
                + b.southwest.longitude + "},{\"latitude\":" + b.southwest.latitude + ",\"longitude\":"
                + b.northeast.longitude + "}],\"category_ids\":[]}"));
    }

    @Test
    public void aCameraStopSearchesTheNewAreaAndAddsOnlyWhatIsNew() throws Exception {
        overJingan();
        // Equality with the three-name list also proves no listing was marked twice after the
        // second search, since a duplicate would make the sorted list four long.
        assertEquals(JINGAN, listingMarkers());
        assertEquals(JINGAN, rows());
    }

    @Test
    public void categoryTogglesClearTheMapAndSearchAgainWithThoseCategories() throws Exception {
        overJingan();
        // Opens the list, then the categories header, and idles so their animations finish before
        // the toggles are clicked.
        screen.findViewById(R.id.toolbar_map_list).performClick();
        screen.findViewById(R.id.map_categories_header).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pinned listing categories: Restaurants, Cafes, Bars & Pubs.
        screen.findViewById(R.id.map_category_2).performClick();
        settle(() -> listingMarkers().equals(Collections.singletonList("Plane Tree Coffee")) && !searching());
        assertTrue(lastSearch().endsWith("\"category_ids\":[1382]}"));
        assertEquals(Collections.singletonList("Plane Tree Coffee"), rows());

        screen.findViewById(R.id.map_category_1).performClick();
        settle(() -> listingMarkers().equals(Arrays.asList("Kaiten Sushi Jing'an", "Plane Tree Coffee")) && !searching());
        // After toggling category 2 and then 1, the body lists 405 before 1382.
        assertTrue(lastSearch().endsWith("\"category_ids\":[405,1382]}"));

        // Restaurants off; then Bars & Pubs on, whose two rows come at once and its markers one a
        // frame, and off again before its second marker is added: that marker is not added.
        List<String> coffee = Collections.singletonList("Plane Tree Coffee");
        screen.findViewById(R.id.map_category_1).performClick();
        settle(() -> listingMarkers().equals(coffee) && !searching());
        screen.findViewById(R.id.map_category_3).performClick();
        // Waits only for the two rows, not the markers, so the toggle-off on the next line lands
        // while markers are still being added one per frame.
        Testing.waitFor(() -> rows().size() == 2);
        screen.findViewById(R.id.map_category_3).performClick();
        settle(() -> rows().equals(coffee) && !searching());
        // A real pause and then a simulated second give any pending marker addition the chance to
        // run before the assertion that none appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(coffee, listingMarkers());

        // Cafes off, then Bars & Pubs on, before the first of the two searches has answered: only
        // the last one shows.
        List<String> taproom = Collections.singletonList("Longtang Craft Taproom");
        // Two toggles with no wait between them leave two searches in flight, and only the answer
        // to the second may show.
        screen.findViewById(R.id.map_category_2).performClick();
        screen.findViewById(R.id.map_category_3).performClick();
        settle(() -> rows().equals(taproom) && !searching());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(taproom, listingMarkers());
        assertEquals(taproom, rows());

        // Bars & Pubs off, Restaurants on, and the screen left before either search answers.
        screen.findViewById(R.id.map_category_3).performClick();
        screen.findViewById(R.id.map_category_1).performClick();
        // Pausing before either answer arrives, and then finding map and list empty, shows that
        // the toggle cleared them and that neither late answer was applied.
        controller.pause();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.emptyList(), listingMarkers());
        assertEquals(Collections.emptyList(), rows());
        // Resumed so that tearDown's pause-stop-destroy sequence is valid.
        controller.resume();
    }

    @Test
    public void aScreenLeftWithinASecondOfAFixSearchesNoMore() throws Exception {
        // Replaces the computation scheduler, so any delay scheduled on it fires only when clock
        // is advanced by hand.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            openAt(PLANE_TREE_COFFEE, true);
            // The camera's stop there may search at once (unless it ends the move to the city).
            settle(() -> at(PLANE_TREE_COFFEE));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The real sleep lets a search that already started reach the server before the
            // baseline count is taken.
            Thread.sleep(1000);
            controller.pause().stop().destroy();
            int requests = ApiServer.requests().size();
            // Fires anything due within the next second on the computation scheduler. An unchanged
            // count means the destroyed screen sent nothing.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            assertEquals(requests, ApiServer.requests().size());
        } finally {
            // Restores the default schedulers so later tests are unaffected.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void aKeywordListsMatchesInTheCityAndATapShowsThatListingOnTheMap() throws Exception {
        openAt(null, true);
        ListView suggestions = suggest("sushi");
        // The request carries the keyword, the city and a page of 10 suggestions.
        assertTrue(ApiServer.requests().contains("GET /api/search?query=sushi&city=2&page=1&limit=10"));
        assertEquals(1, suggestions.getCount());
        assertEquals("Kaiten Sushi Jing'an", suggestions.getItemAtPosition(0).toString());
        // The click goes straight to the item listener, so no row view is needed.
        suggestions.performItemClick(null, 0, 0);
        // Once the camera stops there, the area search may mark the same listing again, so the
        // tapped listing's marker is waited for, not a count.
        settle(() -> at(new LatLng(31.2246, 121.4563)) && listingMarkers().contains("Kaiten Sushi Jing'an"));
        assertEquals(View.GONE, suggestions.getVisibility());
        assertTrue(markers(true).get(0).isInfoWindowShown());
        assertEquals("Kaiten Sushi Jing'an", text(screen.getWindow().getDecorView(), R.id.info_title));
        assertEquals("Japanese", text(screen.getWindow().getDecorView(), R.id.info_sub_title));

        // A listing without a cuisine shows none (not the one shown before).
        suggest("coffee").performItemClick(null, 0, 0);
        settle(() -> at(PLANE_TREE_COFFEE) && listingMarkers().contains("Plane Tree Coffee"));
        assertEquals("Plane Tree Coffee", text(screen.getWindow().getDecorView(), R.id.info_title));
        // The empty subtitle proves the previous listing's cuisine is not carried over into the
        // info window.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.info_sub_title));

        // Back closes the suggestions, then the screen.
        suggest("tree");
        // The first back press only hides the suggestions, and the second finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aKeywordTypedOverAnotherAndTheScreenLeftBeforeEitherAnswersShowsNothing() throws Exception {
        TestScheduler clock = new TestScheduler();
        // A separate io scheduler keeps the search requests queued until triggerActions, so the
        // keywords can be typed and the screen paused before any of them runs.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            openAt(null, true);
            for (String keyword : Arrays.asList("sushi", "coffee")) {
                ((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
                // Advances the computation clock 500 ms after each keyword so any typing delay
                // scheduled on it can elapse.
                clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
                shadowOf(Looper.getMainLooper()).idle();
            }
            controller.pause();
            // Runs the queued io work only after the pause. The screen then must not send a search
            // or show suggestions.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ApiServer.requests().toString().contains("GET /api/search"));
            assertEquals(View.GONE, screen.findViewById(R.id.map_search_query_results).getVisibility());
            controller.resume();
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void theListShowsAndHidesAndARowFocusesTheMapOnItsListing() throws Exception {
        overJingan();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.map_list);
        screen.findViewById(R.id.toolbar_map_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar_search).getVisibility());
        // Matches on the row's name among the on-screen children, because the order of rows is not
        // fixed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Longtang Craft Taproom".equals(text(list.getChildAt(i), R.id.listing_name))) {
                list.getChildAt(i).performClick();
            }
        }
        // The camera target that focusing on the taproom listing is expected to produce.
        settle(() -> at(new LatLng(31.224, 121.4408)));
        assertEquals("Longtang Craft Taproom", text(screen.getWindow().getDecorView(), R.id.info_title));

        // Back closes the list first; so does its Hide button.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_search).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.toolbar_map_list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.map_hide_list_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aMarkersInfoWindowShowsTheListingAndItsDistanceAndATapOpensTheListing() throws Exception {
        // The suggestion test waits for the camera at 31.2246, 121.4563 for this listing. From
        // here that is 0.0007 degrees of longitude, about 0.0007 × 111320 × cos 31.22° ≈ 66.6 m,
        // and the window shows it as "66".
        openAt(new LatLng(31.2246, 121.4556), true);
        settle(() -> listingMarkers().contains("Kaiten Sushi Jing'an") && !searching());
        Point p = map.getProjection().toScreenLocation(markers(true).get(0).getPosition());
        // Taps just above the marker's projected position.
        tapMap(p.x, p.y - 10);
        // The info window's root is two parents up from its title.
        View window = (View) screen.findViewById(R.id.info_title).getParent().getParent();
        assertEquals("Kaiten Sushi Jing'an", text(window, R.id.info_title));
        assertEquals("Japanese", text(window, R.id.info_sub_title));
        assertEquals(screen.getString(R.string.distance_m, "66"), text(window, R.id.info_distance));

        int[] w = new int[2];
        int[] m = new int[2];
        window.getLocationInWindow(w);
        screen.findViewById(R.id.map).getLocationInWindow(m);
        // Subtracts the map view's window offset from the info window's, because tapMap dispatches
        // in the map view's own coordinates, and then taps the window's centre.
        tapMap(w[0] - m[0] + window.getWidth() / 2, w[1] - m[1] + window.getHeight() / 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(19L, detail.getLongExtra("model_id", 0));
    }
}
