package cn.com.alderio.android.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        // What the splash leaves behind.
        Injection.instance().provideMetadataApiRepo(RuntimeEnvironment.getApplication())
                .loadMetadata().toBlocking().last();
    }

    /** Each row of a list as the user sees it: its shown texts, joined. */
    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView, new StringBuilder()).toString().trim());
        }
        return rows;
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> articleTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            TextView title = (TextView) holder.itemView.findViewById(R.id.article_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theDrawerListsTheNavItemsAndOpensFromTheToolbarAndBackClosesItFirst() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.material_drawer_layout);
        home.findViewById(R.id.toolbar_hamburger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Arrays.asList("Login/Signup Shanghai", "Home", "Listings", "Restaurants", "Cafes",
                "Bars & Pubs", "Events", "Music", "Arts & Exhibitions", "Food & Drink", "Around me", "AMEX",
                "AMEX offer", "AMEX accepted", "Favorites", "Preferences", "About us"),
                rows((RecyclerView) home.findViewById(R.id.material_drawer_recycler_view)));

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theArticleListShowsTheCitysArticlesPagesOnAPullAtTheEndAndOpensAnArticle() throws Exception {
        Preferences.instance(RuntimeEnvironment.getApplication()).putCity(4, "Beijing");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.swipe_target);
        Testing.waitFor(() -> articleTitles(list).size() == 20);
        assertEquals("The Best Roast Duck in Beijing", articleTitles(list).get(0));
        assertTrue(ApiServer.requests().contains("GET /api/articles?city=4&page=1&limit=20"));

        // At the end of the list, a pull up asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = home.findViewById(R.id.refresh_layout);
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40},
                {MotionEvent.ACTION_MOVE, y - 400}, {MotionEvent.ACTION_UP, y - 400}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], x, e[1], 0));
        }
        Testing.waitFor(() -> articleTitles(list).size() == 21);
        assertEquals("Cycling the Second Ring Road", articleTitles(list).get(20));
        assertTrue(ApiServer.requests().contains("GET /api/articles?city=4&page=2&limit=20"));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1L, article.getLongExtra("model_id", 0));
    }

    @Test
    public void theToolbarSearchBoxExpandsAndSearchesForItsText() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu_search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
        EditText text = (EditText) home.findViewById(R.id.search_text);
        text.setText("duck");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("duck", search.getStringExtra("search"));
    }
}
