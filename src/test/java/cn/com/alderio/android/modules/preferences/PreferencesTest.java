/*
 * Drives MainActivity's navigation drawer and preference rows under Robolectric to check that a
 * chosen city and a pinned category reach the drawer and the next listings request. Metadata is
 * loaded first, so the choice dialogs have cities and categories to offer. The helpers scroll
 * drawer rows into view, open a preference's choice dialog, read its entries and pick one by name.
 * Each helper idles the main looper so clicks and layouts take effect before the next step.
 */
package cn.com.alderio.android.modules.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.injection.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        // toBlocking().last() waits for the whole load to finish, so the stored metadata exists
        // before the home screen is built.
        Injection.instance().provideMetadataApiRepo(RuntimeEnvironment.getApplication())
                .loadMetadata().toBlocking().last();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView drawer() {
        return (RecyclerView) home.findViewById(R.id.material_drawer_recycler_view);
    }

    /** The text of a drawer row, scrolled into view. */
    private TextView drawerRow(int position, int textId) {
        // RecyclerView binds only rows laid out on screen; scrolling and idling makes
        // findViewHolderForAdapterPosition return a holder instead of null.
        drawer().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) drawer().findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
    }

    private void tapDrawerRow(int position) {
        // This is called only to bring the row into view before it is clicked.
        drawerRow(position, R.id.material_drawer_name);
        drawer().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a preference row, waits for its choice list and returns the choices shown. */
    private ListView openChoices(int row) throws Exception {
        // The click is repeated on each poll until the latest dialog is a showing AlertDialog, so
        // an early tap that opens nothing is tried again.
        Testing.waitFor(() -> {
            home.findViewById(row).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing();
        });
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static List<String> choices(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each entry's text is taken with String.valueOf, giving the names as listed, which
            // choose matches against.
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    private void choose(ListView list, String name) {
        // The name must be one of the choices; its index serves as both position and id for the
        // click.
        int position = choices(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenCityAndPinnedCategoryShowInTheDrawerAndTheNextList() throws Exception {
        // Tapping drawer row 15 brings up the preference rows that openChoices taps on the home
        // screen.
        tapDrawerRow(15);
        ListView cities = openChoices(R.id.pref_city);
        // The city dialog lists its names in this order.
        assertEquals("[Shanghai, Beijing, Guangzhou]", choices(cities).toString());
        choose(cities, "Beijing");

        // Slot 1 offers every category but those pinned in slots 2 and 3.
        ListView categories = openChoices(R.id.pref_listing_category_1);
        assertTrue(choices(categories).contains("Restaurants"));
        assertFalse(choices(categories).contains("Cafes"));
        assertFalse(choices(categories).contains("Bars & Pubs"));
        choose(categories, "Nightclubs");
        assertEquals("Nightclubs", ((TextView) home.findViewById(R.id.pref_listing_category_1)
                .findViewById(R.id.pref_text)).getText().toString());

        // Drawer row 0 is the header showing the city, and row 3 shows the category pinned in slot
        // 1.
        assertEquals("Beijing", drawerRow(0, R.id.nav_header_city).getText().toString());
        assertEquals("Nightclubs", drawerRow(3, R.id.material_drawer_name).getText().toString());
        tapDrawerRow(3);
        Testing.waitFor(() -> ApiServer.requests().stream().anyMatch(r -> r.startsWith("POST /api/listings?")));
        String request = ApiServer.requests().stream().filter(r -> r.startsWith("POST /api/listings?"))
                .findFirst().get();
        // The first listings POST after the tap must carry the chosen city id, 4, and the expected
        // category list.
        assertTrue(request, request.contains("city=4&") && request.contains("[420]"));
    }
}
