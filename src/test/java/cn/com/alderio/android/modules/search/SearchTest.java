/*
 * Opens SearchActivity with a keyword under Robolectric and checks the listing and event result
 * lists against the local API server. The search helper builds the activity from an intent
 * carrying EXTRA_SEARCH, then waits until the loading view is gone before any assertion. Matches
 * show as "Found N" counters and one-row lists whose taps open the matching detail screen. A
 * keyword with no matches gives zero counts, and an empty keyword offers a snackbar action that
 * finishes the screen.
 */
package cn.com.alderio.android.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.modules.events.detail.EventDetailActivity;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() throws Exception {
        Testing.appUp();
    }

    /** Opens the results for a keyword as a toolbar search box does, and waits for them. */
    private SearchActivity search(String keyword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_SEARCH, keyword);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The loading view going to GONE marks the end of the search, whether or not anything
        // matched, so the counters are final after it.
        Testing.waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(SearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The only row of a result list. */
    private static View row(SearchActivity a, int list) {
        RecyclerView view = (RecyclerView) a.findViewById(list);
        // This asserts there is exactly one row, and findViewByPosition(0) then returns that
        // laid-out row for clicks and text checks.
        assertEquals(1, view.getAdapter().getItemCount());
        return view.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void aKeywordFindsListingsAndEventsOfTheCityAndATapOpensEach() throws Exception {
        // "market" matches one listing and one event, so both counters read "Found 1".
        SearchActivity a = search("market");
        assertEquals("Found 1", text(a, R.id.search_listings_found));
        assertEquals("Found 1", text(a, R.id.search_events_found));
        View listing = row(a, R.id.search_listings);
        assertEquals("Xujiahui Design Market", ((TextView) listing.findViewById(R.id.listing_name)).getText().toString());
        View event = row(a, R.id.search_events);
        assertEquals("Xintiandi Christmas Market", ((TextView) event.findViewById(R.id.event_name)).getText().toString());

        // Each tap starts its detail activity with the server record's id as model_id: 21 for the
        // listing, 12 for the event.
        listing.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ListingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(21, detail.getLongExtra("model_id", 0));
        event.performClick();
        detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getLongExtra("model_id", 0));
    }

    @Test
    public void aKeywordThatMatchesNothingFindsNone() throws Exception {
        SearchActivity a = search("zeppelin");
        assertEquals("Found 0", text(a, R.id.search_listings_found));
        assertEquals("Found 0", text(a, R.id.search_events_found));
        // Only the listings adapter is checked for zero rows; the events side is covered by its
        // counter.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.search_listings)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyKeywordOffersToQuit() throws Exception {
        // An empty keyword does not load results; it shows a snackbar whose quit action finishes
        // the activity.
        SearchActivity a = search("");
        assertEquals(a.getString(R.string.search_query_empty), text(a, android.support.design.R.id.snackbar_text));
        TextView quit = (TextView) a.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(a.getString(R.string.quit), quit.getText().toString());
        quit.performClick();
        assertTrue(a.isFinishing());
    }
}
