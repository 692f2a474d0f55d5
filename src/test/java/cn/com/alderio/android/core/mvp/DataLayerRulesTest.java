/*
 * Each test starts from Testing.appUp and a blocking metadata load, so category, district and
 * cuisine ids resolve. Listings are read through the repo's list with a filter Bundle built by
 * filter, first with the server up and then with it stopped, and compared by id. A subclass with a
 * two-entry cache and a direct ListingRepoLocal check which listings survive trimming, and
 * Preferences answers the lookups that change with the city.
 */
package cn.com.alderio.android.core.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import apiserver.ApiServer;

import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.repos.ListingRepo;
import cn.com.alderio.android.core.mvp.repos.ListingRepoLocal;
import cn.com.alderio.android.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules the data layer rests on: the offline cache and its filters, cache trimming, metadata lookups. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
        // single() fails unless loadMetadata emits exactly one item.
        Injection.instance().provideMetadataApiRepo(app).loadMetadata().toBlocking().single();
    }

    private static List<Long> ids(MvpDataRepoInterface<Listing> repo, Bundle filter) {
        List<Long> ids = new ArrayList<>();
        // Asks for page 1; an observable that completes with nothing gives an empty list instead
        // of failing.
        for (Listing l : repo.list(1, filter).toBlocking().singleOrDefault(Collections.<Listing>emptyList())) {
            ids.add(l.getId());
        }
        return ids;
    }

    private static Bundle filter(long category, long district, long cuisine, long... filters) {
        Bundle b = new Bundle();
        // category 0 means no category filter, and then the key holds null instead of an array.
        b.putLongArray("category_ids", category == 0 ? null : new long[] {category});
        b.putLong("district_id", district);
        b.putLong("cuisine_id", cuisine);
        // With no filter values given, the varargs become an empty array, not null.
        b.putLongArray("filters", filters);
        return b;
    }

    @Test
    public void offlineTheCachedListingsAreFilteredAsTheServerFiltersThem() throws Exception {
        MvpDataRepoInterface<Listing> repo = Injection.instance().provideListingRepo(app);
        // An unfiltered page 1 is fetched first so the cache holds the listings the offline
        // filters are run against.
        repo.list(1, new Bundle()).toBlocking().single();
        // restaurants (with sub-categories) in Huangpu (with streets); a cuisine, editor pick, having deals; new opening
        Bundle[] filters = {filter(405, 103, 0), filter(0, 0, 913, 5, 6), filter(0, 0, 0, 2)};
        List<List<Long>> online = new ArrayList<>();
        for (Bundle f : filters) {
            online.add(ids(repo, f));
        }

        ApiServer.stop();
        // Checked after stopping the server so the cached listings are kept, and before the
        // offline reads they are compared against.
        assertEquals(Arrays.asList(Arrays.asList(15L, 16L), Collections.singletonList(15L), Collections.singletonList(17L)), online);
        for (int i = 0; i < filters.length; i++) {
            // Offline, every filter has to give the same ids in the same order as the server did.
            assertEquals(online.get(i), ids(repo, filters[i]));
        }
        // Offline, "most expensive" keeps price ranges from 5 up.
        assertEquals(Arrays.asList(15L, 19L), ids(repo, filter(0, 0, 0, 3)));
    }

    /** A listing repo that caches two listings. */
    static class TwoListingRepo extends ListingRepo {
        TwoListingRepo(Context context) {
            super(context);
            // A cache of two makes trimming show after only three distinct hits.
            setCacheSize(2);
        }
    }

    @Test
    public void theCacheKeepsTheMostRecentlyHitListings() throws Exception {
        ListingRepo repo = new TwoListingRepo(app);
        ListingRepoLocal cache = new ListingRepoLocal(app);
        // Trace: 15 and 16 fill the cache; 17 pushes out 15; hitting 16 again makes it newer than
        // 17; 18 then pushes out 17, leaving 16 and 18. The 2 ms sleeps give each hit its own
        // time.
        for (long id : new long[] {15, 16, 17, 16, 18}) {
            repo.get(id).toBlocking().single();
            Thread.sleep(2);
        }

        // getImmediately reads the store straight away, without asking the server.
        assertNull(cache.getImmediately(15));
        assertNull(cache.getImmediately(17));
        assertNotNull(cache.getImmediately(16));
        assertNotNull(cache.getImmediately(18));
    }

    @Test
    public void metadataFollowsTheCityAndItsTopCategories() {
        Preferences prefs = Preferences.instance(app);
        // Before any city is set, the district city has id 100; putting city 4 moves the district
        // and cuisine cities and the category answers with it.
        assertEquals(100, prefs.getDistrictCity().getId());
        prefs.putCity(4, "Beijing");
        assertEquals(200, prefs.getDistrictCity().getId());
        assertEquals(920, prefs.getCuisineCity().getId());
        assertEquals("Bars & Pubs", prefs.getListingCategoryName(3));
        assertEquals(602, prefs.getEventCategoryId(2));
    }
}
