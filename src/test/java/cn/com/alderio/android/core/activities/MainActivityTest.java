package cn.com.alderio.android.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.fragments.ModelBasedListFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.modules.articles.detail.ArticleDetailActivity;
import cn.com.alderio.android.modules.search.SearchActivity;
import cn.com.alderio.android.utils.Preferences;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can drive the lifecycle itself, as the paused-list test does with pause().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // appUp deletes the store and clears the singletons, so the metadata load has to come
        // after it; last() blocks until the load completes, so the metadata is stored before any
        // activity opens.
        Testing.appUp();
        // What the splash leaves behind.
        Injection.instance().provideMetadataApiRepo(RuntimeEnvironment.getApplication())
                .loadMetadata().toBlocking().last();
    }

    private void openHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    /** The shown texts of each row of a list, as the user scrolls through it. */
    private static List<String> rows(RecyclerView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A new holder per position, not the attached children, so rows off screen are read
            // too; each holder is made for its own view type, so header and article rows bind into
            // their own layouts.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            // With textId 0 the whole row is read; otherwise a row lacking that view, such as the
            // header, is skipped, which is why rows(list, R.id.article_title) counts only
            // articles.
            View text = textId == 0 ? row.itemView : row.itemView.findViewById(textId);
            if (text != null) {
                // trim drops the trailing space that texts appends after every string.
                rows.add(texts(text, new StringBuilder()).toString().trim());
            }
        }
        return rows;
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        // Visibility is checked on each view alone, not on its parents, and empty TextViews add
        // nothing.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Half a second of frames: the host draws none by itself, and the drawer slides as it draws. */
    private void frames() {
        View root = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 steps of 16 ms advance the clock by 480 ms, running what is due and drawing once per
        // step into an offscreen bitmap, which lets the drawer's slide finish.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void theDrawerListsTheNavItemsAndOpensFromTheToolbarAndBackClosesItFirst() throws Exception {
        openHome();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.material_drawer_layout);
        home.findViewById(R.id.toolbar_hamburger).performClick();
        frames();
        // The drawer only reports open once the frames have let its slide run.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Seventeen rows in order, the first being the login header that carries the city name.
        assertEquals(Arrays.asList("Login/Signup Shanghai", "Home", "Listings", "Restaurants", "Cafes",
                "Bars & Pubs", "Events", "Music", "Arts & Exhibitions", "Food & Drink", "Around me", "AMEX",
                "AMEX offer", "AMEX accepted", "Favorites", "Preferences", "About us"),
                rows((RecyclerView) home.findViewById(R.id.material_drawer_recycler_view), 0));

        // The first back only closes the open drawer and leaves the activity running; the second
        // finishes it.
        home.onBackPressed();
        frames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theArticleListShowsTheCitysArticlesPagesOnAPullAtTheEndAndOpensAnArticle() throws Exception {
        // Set before openHome so the very first request already asks for city 4.
        Preferences.instance(RuntimeEnvironment.getApplication()).putCity(4, "Beijing");
        openHome();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.swipe_target);
        // 20 is the page size the request below asks for.
        Testing.waitFor(() -> rows(list, R.id.article_title).size() == 20);
        assertEquals("The Best Roast Duck in Beijing", rows(list, R.id.article_title).get(0));
        assertTrue(ApiServer.requests().contains("GET /api/articles?city=4&page=1&limit=20"));

        // At the end of the list, a pull up asks for the next page.
        pullUpAtTheEnd(list);
        // Page 2 brings one more article, so 20 become 21.
        Testing.waitFor(() -> rows(list, R.id.article_title).size() == 21);
        assertEquals("Cycling the Second Ring Road", rows(list, R.id.article_title).get(20));
        assertTrue(ApiServer.requests().contains("GET /api/articles?city=4&page=2&limit=20"));

        // After scrolling back to the top, idling lays the rows out so the holder at position 1
        // exists.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the header row, so position 1 is the first article; its id 1 travels as
        // the model_id extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1L, article.getLongExtra("model_id", 0));
    }

    private void pullUpAtTheEnd(RecyclerView list) {
        // The list has to show its last row, and idle lay it out, before the pull counts as one at
        // the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = home.findViewById(R.id.refresh_layout);
        // The touch starts 10 px above the bottom of the refresh layout and rises 40 px, then 400
        // px in all, before lifting there.
        float y = layout.getHeight() - 10;
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40},
                {MotionEvent.ACTION_MOVE, y - 400}, {MotionEvent.ACTION_UP, y - 400}}) {
            // Actions travel as floats in the same array as y and are cast back; every event has
            // down and event time 0 and x at the middle of the layout.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], layout.getWidth() / 2f, e[1], 0));
        }
    }

    @Test
    public void aRebuiltArticleListShowsItsNoContentImageOrItsHeaderAndFirstPageAgain() throws Exception {
        Preferences.instance(RuntimeEnvironment.getApplication()).putCity(4, "Beijing");
        // Offline with nothing stored, the list is empty.
        ApiServer.stop();
        openHome();
        Testing.waitFor(() -> home.findViewById(R.id.no_content).isShown());
        Testing.rebuildContent(home);
        // After a rebuild with the server still down, the empty state has to return, not a blank
        // list.
        Testing.waitFor(() -> home.findViewById(R.id.no_content).isShown());

        ApiServer.start(ApiServer.DEFAULT_PORT);
        // With the server back, the rebuild alone triggers a fresh load.
        Testing.rebuildContent(home);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.swipe_target);
        Testing.waitFor(() -> rows(list, R.id.article_title).size() == 20);
        pullUpAtTheEnd(list);
        Testing.waitFor(() -> rows(list, R.id.article_title).size() == 21);

        Testing.rebuildContent(home);
        final RecyclerView rebuilt = (RecyclerView) home.findViewById(R.id.swipe_target);
        // A rebuild after paging shows the header in row 0 and only the first page again, 20
        // articles and not 21.
        Testing.waitFor(() -> rows(rebuilt, 0).indexOf("Latest articles") == 0);
        assertEquals(20, rows(rebuilt, R.id.article_title).size());
        assertEquals("The Best Roast Duck in Beijing", rows(rebuilt, R.id.article_title).get(0));
        assertFalse(home.findViewById(R.id.no_content).isShown());
    }

    @Test
    public void aLoadThatAnotherReplacedAddsNothingOnceTheListIsPaused() throws Exception {
        Preferences.instance(RuntimeEnvironment.getApplication()).putCity(4, "Beijing");
        openHome();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.swipe_target);
        Testing.waitFor(() -> rows(list, R.id.article_title).size() == 20);
        ModelBasedListFragment<?, ?> articles =
                (ModelBasedListFragment<?, ?>) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // A pull up asks for the next page, whose answer waits for the main thread.
        articles.onLoadMore();
        // Polls up to 1000 times 20 ms, 20 seconds, until the page 2 request reaches the server.
        for (int i = 0; i < 1000 && !ApiServer.requests().contains("GET /api/articles?city=4&page=2&limit=20"); i++) {
            Thread.sleep(20);
        }
        // Gives the answer time to arrive; it cannot be applied, since the main looper is not run
        // here.
        Thread.sleep(500);
        // Then a pull down to refresh, and the screen pauses.
        articles.onRefresh();
        // The refresh replaces the page 2 load, and the pause comes before the queued answers run.
        controller.pause();
        // Runs whatever the loads posted; the replaced page 2 answer must add nothing, leaving the
        // 20 rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, rows(list, R.id.article_title).size());
    }

    @Test
    public void theToolbarSearchBoxExpandsAndSearchesForItsText() throws Exception {
        openHome();
        // A click on the search icon expands the search box and hides the icon itself.
        home.findViewById(R.id.menu_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.menu_search).getVisibility());
        EditText text = (EditText) home.findViewById(R.id.search_text);
        text.setText("duck");
        // Search from the keyboard starts SearchActivity with the typed text in the search extra.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("duck", search.getStringExtra("search"));
    }
}
