/*
 * Robolectric tests cover the listing list screen and its place on the home screen: paging,
 * pull-to-refresh, route parameters, the neighbourhood, filter and cuisine pickers, back handling,
 * and the ad slots interleaved with listings. setUp loads metadata and sets the city. open() then
 * builds the activity from an intent whose extras follow the listings route and waits for rows to
 * appear and the loading view to go. Helpers read the adapter's data while skipping the positions
 * Ads.isAdsPosition reports, so assertions compare listing names only. Drags are built as
 * synthetic touch events on the refresh layout, and the main looper is idled so posted layout work
 * runs.
 */
package cn.com.alderio.android.modules.listings.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.DrawerBaseActivity;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.items.NavItems;
import cn.com.alderio.android.utils.views.CheckableAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.mikepenz.materialdrawer.Drawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The listing list in Guangzhou, whose 21 restaurants fill one page of 20 and one more. */
@RunWith(RobolectricTestRunner.class)
public class ListingListTest {
    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        Application app = RuntimeEnvironment.getApplication();
        // last() blocks until the metadata stream completes, so neighbourhood and cuisine options
        // exist before any screen opens.
        Injection.instance().provideMetadataApiRepo(app).loadMetadata().toBlocking().last();
        // City 1 is set so every test reads the same data set.
        Preferences.instance(app).putCity(1, "Guangzhou");
    }

    /** The "listings" route with its category (and neighbourhood and cuisine) parameters. */
    private static ListingListActivity open(long... categoryDistrictCuisine) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingListActivity.class);
        String[] keys = {"category", "neighborhood", "cuisine"};
        // Extras are set by position and only as many as given: open(405) sets only category,
        // while open(405, 303, 932) sets all three; at most three values may be passed.
        for (int i = 0; i < categoryDistrictCuisine.length; i++) {
            intent.putExtra(keys[i], categoryDistrictCuisine[i]);
        }
        ListingListActivity a = Robolectric.buildActivity(ListingListActivity.class, intent).setup().get();
        // Rows alone are not enough: loading must also be hidden, so later clicks do not overlap a
        // load still in progress.
        Testing.waitFor(() -> shown(a).size() > 0 && !a.findViewById(R.id.loading).isShown());
        return a;
    }

    private static RecyclerView list(Activity a) {
        // The list's RecyclerView, found by the id it has inside the pull-to-refresh layout.
        return (RecyclerView) a.findViewById(R.id.swipe_target);
    }

    /** The listings in the list, in order; the ad slots (empty offline) left out. */
    private static List<String> shown(Activity a) {
        List<String> names = new ArrayList<>();
        List<?> data = ((RecyclerViewAdapter<?>) list(a).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Indexes count ad positions too, so skipping by index keeps the listing names in
            // display order.
            if (!Ads.isAdsPosition(i)) {
                names.add(((Listing) data.get(i)).getName());
            }
        }
        return names;
    }

    private static void assertShows(Activity a, String... names) throws Exception {
        List<String> expected = Arrays.asList(names);
        try {
            // waitFor polls until the names match; on a timeout assertEquals repeats the
            // comparison so the failure shows both lists.
            Testing.waitFor(() -> expected.equals(shown(a)));
        } catch (AssertionError timedOut) {
            assertEquals(expected, shown(a));
        }
    }

    /** The row of a listing, scrolled to. */
    private static View row(Activity a, String name) {
        List<?> data = ((RecyclerViewAdapter<?>) list(a).getAdapter()).getData();
        int i = 0;
        // Walks forward to the first non-ad row with that name; the name must be present, or get
        // runs past the end of the data.
        while (Ads.isAdsPosition(i) || !((Listing) data.get(i)).getName().equals(name)) {
            i++;
        }
        list(a).scrollToPosition(i);
        // Idling runs the layout pass after scrolling, so findViewByPosition returns the bound
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        return list(a).getLayoutManager().findViewByPosition(i);
    }

    private static int stars(View row) throws Exception {
        // The rating bar exposes its star count only through its private star field, read here by
        // reflection.
        Field star = com.hedgehog.ratingbar.RatingBar.class.getDeclaredField("star");
        star.setAccessible(true);
        return star.getInt(row.findViewById(R.id.listing_rating));
    }

    /** A finger drag on the pull-to-refresh layout: up at the end loads more, down refreshes. */
    private static void pull(Activity a, boolean up) {
        // An upward drag starts at the last item to trigger load-more, and a downward one starts
        // at the top to refresh.
        list(a).scrollToPosition(up ? list(a).getAdapter().getItemCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.refresh_layout);
        // With step -20 the finger goes down at y, moves to y-20, then to y-400, and lifts at
        // y-400: a 400 px travel, mirrored for a downward drag.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, step = up ? -20 : 20;
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1},
                {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}};
        for (int[] move : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, move[0], x, y + step * move[1], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static String label(Activity a, int button) {
        // Reads the label through the FancyButton's inner text view.
        return ((FancyButton) a.findViewById(button)).getTextViewObject().getText().toString();
    }

    private static ListView choices(Activity a, int id) {
        // Idles first so the popup holding the list is laid out before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.findViewById(id);
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // String.valueOf uses each item's toString, so options compare by their shown labels.
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void aCategoryShowsPageByPageRefreshesAndOpensAListing() throws Exception {
        // Category 405 is titled Restaurants, and its first page holds 20 listings.
        ListingListActivity a = open(405);
        assertEquals("Restaurants", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> page = shown(a);
        assertEquals(20, page.size());
        assertEquals(Arrays.asList("Pearl River Dim Sum House", "Tower View Steakhouse"), page.subList(0, 2));
        assertTrue(row(a, "Riverside Chophouse").findViewById(R.id.closed_view).isShown());
        assertFalse(row(a, "Golden Goose Roast").findViewById(R.id.closed_view).isShown());
        assertEquals(5, stars(row(a, "Golden Goose Roast")));

        // Loading more appends the 21st listing; refreshing afterwards brings back only the first
        // page.
        pull(a, true);
        List<String> more = new ArrayList<>(page);
        more.add("Morning Dew Dim Sum");
        assertShows(a, more.toArray(new String[0]));
        pull(a, false);
        assertShows(a, page.toArray(new String[0]));

        row(a, "Golden Goose Roast").performClick();
        // Golden Goose Roast opens the detail screen with id 29 under model_id.
        assertEquals(29, shadowOf(a).getNextStartedActivity().getLongExtra("model_id", 0));
    }

    @Test
    public void theRouteCanPresetNeighbourhoodAndCuisine() throws Exception {
        // All three route values together narrow the list to one listing and preset both filter
        // labels.
        ListingListActivity a = open(405, 303, 932);
        assertShows(a, "Pearl River Dim Sum House");
        // Labels are filled in asynchronously, so each one is polled.
        Testing.waitFor(() -> label(a, R.id.toolbar_buttons_neighbourhood).equals("Liwan"));
        Testing.waitFor(() -> label(a, R.id.toolbar_buttons_cuisine).endsWith(": Dim Sum"));
    }

    @Test
    public void eachFilterButtonNarrowsOrReordersTheListAndBackClosesItsPopup() throws Exception {
        ListingListActivity a = open(405);
        a.findViewById(R.id.toolbar_buttons_neighbourhood).performClick();
        ListView districts = choices(a, R.id.listing_popup_neighbourhood_options);
        assertEquals(Arrays.asList("Nearest", "Tianhe", "Yuexiu", "Liwan"), items(districts));
        // With a popup open, back only closes it and the activity keeps running.
        a.onBackPressed();
        assertFalse(districts.isShown());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.toolbar_buttons_neighbourhood).performClick();
        // Index 3 is Liwan in the options listed above.
        shadowOf(districts).performItemClick(3);
        assertFalse(districts.isShown());
        assertEquals("Liwan", label(a, R.id.toolbar_buttons_neighbourhood));
        assertShows(a, "Pearl River Dim Sum House", "Lychee Bay Seafood", "Riverside Chophouse",
                "Pearl Congee House", "Hot Wok Hunan");

        // Most and least expensive exclude each other; closing the popup applies the choice.
        a.findViewById(R.id.toolbar_buttons_filters).performClick();
        ListView options = choices(a, R.id.listing_popup_filters_options);
        assertEquals(8, options.getCount());
        shadowOf(options).performItemClick(2);
        shadowOf(options).performItemClick(3);
        // Option 3 is checked after option 2, and option 2 ends unchecked.
        assertFalse(options.isItemChecked(2));
        // Tapping the popup container closes it and applies the choice, giving the new order
        // below.
        a.findViewById(R.id.listing_popup_filters).performClick();
        assertShows(a, "Pearl Congee House", "Hot Wok Hunan", "Pearl River Dim Sum House",
                "Lychee Bay Seafood", "Riverside Chophouse");
        // Opened and closed again unchanged: nothing reloads.
        a.findViewById(R.id.toolbar_buttons_filters).performClick();
        // A second click closes the unchanged popup, so no load starts.
        a.findViewById(R.id.toolbar_buttons_filters).performClick();
        assertFalse(a.findViewById(R.id.loading).isShown());

        a.findViewById(R.id.toolbar_buttons_cuisine).performClick();
        // The cuisine picker is a dialog, found as the latest shown dialog.
        AlertDialog cuisines = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("All", "Cantonese", "Dim Sum", "Hunan", "Steak & Grill"),
                items(cuisines.getListView()));
        shadowOf(cuisines.getListView()).performItemClick(3);
        assertFalse(cuisines.isShowing());
        // The label combines the cuisine string resource with the chosen name.
        assertEquals(a.getString(R.string.cuisine) + ": Hunan", label(a, R.id.toolbar_buttons_cuisine));
        assertShows(a, "Hot Wok Hunan");

        // An option added to a list of choices is picked with its own id.
        @SuppressWarnings("unchecked")
        CheckableAdapter<District> adapter = (CheckableAdapter<District>) districts.getAdapter();
        District street = new District();
        street.realmSet$id(3021L);
        street.realmSet$name("Beijing Road");
        adapter.add(street);
        // The added option reports its own id, 3021, as its item id rather than its position 4.
        assertEquals(3021L, adapter.getItemId(4));
        assertEquals("Beijing Road", adapter.getOption(4).getName());

        a.onBackPressed();
        // With no popup open, back finishes the activity.
        assertTrue(a.isFinishing());
    }

    /** The ad ids that the list's ads adapter has asked for, of ads with no position suffix. */
    private static int nativeAdIds(String category) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Counts lines logged under the Ads tag that start with "Native Ad Id " and end with
            // "_<category>_Native".
            n += item.msg.startsWith("Native Ad Id ") && item.msg.endsWith("_" + category + "_Native") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theAdSlotsKeepTheirListsCategoryAndTakeItemsAddedAsAList() throws Exception {
        ListingListActivity a = open(405);
        // A list of another category opened over it: its ads are the cafes'.
        Intent cafes = new Intent(RuntimeEnvironment.getApplication(), ListingListActivity.class).putExtra("category", 1382L);
        // A cafes list is opened over the first one; the first list's later ad requests must still
        // use its own category.
        Robolectric.buildActivity(ListingListActivity.class, cafes).setup();
        // Baseline count taken before more listings load.
        int asked = nativeAdIds("Restaurants");
        List<String> names = new ArrayList<>(shown(a));
        // The next page's one listing lands on an ad slot, whose ad is still a restaurants' one.
        pull(a, true);
        names.add("Morning Dew Dim Sum");
        assertShows(a, names.toArray(new String[0]));
        // Exactly one more restaurants ad request follows the page whose listing lands on an ad
        // slot.
        assertEquals(asked + 1, nativeAdIds("Restaurants"));

        // Three more listings, the third on an ad slot, added as a list all show.
        @SuppressWarnings("unchecked")
        RecyclerViewAdapter<Listing> adapter = (RecyclerViewAdapter<Listing>) list(a).getAdapter();
        // Listings from positions 0, 1 and 3 are added again as one list; afterwards the first
        // three shown names are theirs, and the list must grow by exactly those.
        List<Listing> three = Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(3));
        adapter.add(three);
        names.addAll(shown(a).subList(0, 3));
        assertEquals(names, shown(a));
    }

    @Test
    public void theHomeScreenShowsACategorySlotAndTheAmexListsKeepTheirFilter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer is private in DrawerBaseActivity, so it is reached by reflection.
        Field field = DrawerBaseActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        Drawer drawer = (Drawer) field.get(main);
        // Passing true fires the selection listener, which puts the list on the home screen.
        drawer.setSelection(NavItems.ITEM_ID_LISTING_1, true);
        shadowOf(Looper.getMainLooper()).idle();
        Testing.waitFor(() -> shown(main).size() == 20);
        assertEquals("Restaurants", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        main.findViewById(R.id.toolbar_buttons_filters).performClick();
        // Back closes the filters popup without finishing the home activity.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.listing_popup_filters).isShown());
        assertFalse(main.isFinishing());

        drawer.setSelection(NavItems.ITEM_ID_AMEX_ACCEPTED, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(main, "Pearl River Dim Sum House", "Tower View Steakhouse");
        // This list hides the cuisine button.
        assertFalse(main.findViewById(R.id.toolbar_buttons_cuisine).isShown());
        // The options leave AMEX accepted out, and sorting by price keeps to it.
        main.findViewById(R.id.toolbar_buttons_filters).performClick();
        ListView options = choices(main, R.id.listing_popup_filters_options);
        // Seven options, one fewer than a category list's eight.
        assertEquals(7, options.getCount());
        shadowOf(options).performItemClick(2);
        // Option 2 sorts by price, and confirming with OK reverses the two listings while the list
        // keeps its filter.
        main.findViewById(R.id.listing_popup_filters_ok).performClick();
        assertShows(main, "Tower View Steakhouse", "Pearl River Dim Sum House");
    }
}
