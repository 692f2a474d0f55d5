/*
 * Shows search results for a query passed in the launching intent, as two stacked lists (listings,
 * then events) inside one scroll view. onCreate reads the query, builds the views, warns if the
 * query is empty, and creates a SearchPresenter, which registers itself through setPresenter.
 * onResume issues the search until onSearchCompleted sets loaded. Results arrive through
 * onSearchResultsListings and onSearchResultsEvents, and onPause cancels any search still running.
 */
package cn.com.alderio.android.modules.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.events.detail.EventDetailActivity;
import cn.com.alderio.android.modules.events.list.EventItemBinder;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;
import cn.com.alderio.android.modules.listings.list.ListingItemBinder;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewSpacingDivider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.base.Preconditions;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.MvpView {
  public static final String EXTRA_SEARCH = "search";

  private ViewGroup root;
  private NestedScrollView scrollView;

  private RecyclerView listingsView;
  private RecyclerViewAdapter<Listing> listingsAdapter;

  private RecyclerView eventsView;
  private RecyclerViewAdapter<Event> eventsAdapter;

  /**
   * Set only by onSearchCompleted; an error or a pause before completion leaves it false, so the
   * next onResume searches again.
   */
  private boolean loaded = false;
  private String query;
  private SearchContract.MvpPresenter presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search);

    // The activity must be started with an extras bundle; a missing key leaves query null, which
    // the checks below treat as empty.
    query = getIntent().getExtras().getString(EXTRA_SEARCH);

    // tracking
    if (TextUtils.isEmpty(query)) {
      sendTrack("Search");
    } else {
      sendTrack("Search - " + query);
    }

    setup();
    // Must follow setup, because the snackbar attaches to root, which initViews assigns.
    checkOrQuit();

    initPresenter();
  }

  private void initPresenter() {
    // The instance is not stored here; the presenter's constructor calls setPresenter on this
    // activity, which is how the field gets assigned.
    new SearchPresenter(this, Injection.instance().provideSearchApiRepo(this));
  }

  private void setup() {
    setupToolbar();
    setToolbarTitle(R.string.search);
    useDarkToolbar();

    hideSearchButton();

    initViews();
  }

  private void initViews() {
    root = (ViewGroup) findViewById(R.id.root);
    Preconditions.checkNotNull(root);

    scrollView = (NestedScrollView) findViewById(R.id.search_scroll);
    Preconditions.checkNotNull(scrollView);

    final int dividerHeight = (int) Screens.dimen2px(getContext(), R.dimen.list_item_divider_size);
    // One decoration instance is shared by both lists.
    RecyclerView.ItemDecoration divider = new RecyclerViewSpacingDivider(dividerHeight, false);

    listingsView = (RecyclerView) findViewById(R.id.search_listings);
    Preconditions.checkNotNull(listingsView);
    listingsAdapter = new RecyclerViewAdapter<>(this, R.layout.item_listing);
    listingsAdapter.setBinder(new ListingItemBinder());
    listingsAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        Listing listing = listingsAdapter.getItem(position);
        Activities.goTo(SearchActivity.this, ListingDetailActivity.class)
                .with("model_id", listing.getId())
                .start();
      }
    });

    listingsView.setAdapter(listingsAdapter);
    listingsView.setLayoutManager(new LinearLayoutManager(this));
    listingsView.setHasFixedSize(true);
    // Neither list scrolls on its own; the outer ScrollView scrolls, and requestRecyclerViewLayout
    // gives each list an explicit height so every row is laid out.
    listingsView.setNestedScrollingEnabled(false);
    listingsView.addItemDecoration(divider);

    eventsView = (RecyclerView) findViewById(R.id.search_events);
    Preconditions.checkNotNull(eventsView);
    eventsAdapter = new RecyclerViewAdapter<>(this, R.layout.item_event);
    eventsAdapter.setBinder(new EventItemBinder());
    eventsAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        Event event = eventsAdapter.getItem(position);
        Activities.goTo(SearchActivity.this, EventDetailActivity.class)
                .with("model_id", event.getId())
                .start();
      }
    });

    eventsView.setAdapter(eventsAdapter);
    eventsView.setLayoutManager(new LinearLayoutManager(this));
    eventsView.setHasFixedSize(true);
    eventsView.setNestedScrollingEnabled(false);
    eventsView.addItemDecoration(divider);
  }

  private void checkOrQuit() {
    if (TextUtils.isEmpty(query)) {
      // The snackbar stays until dismissed, but onResume still calls search with the empty query.
      Snackbar.make(root, R.string.search_query_empty, Snackbar.LENGTH_INDEFINITE).setAction(R.string.quit, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      }).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    checkPresenter();

    // Each resume before completion shows the loader and starts a new search;
    // SearchPresenter.subscribe does nothing.
    if (!loaded) {
      showLoading();
      presenter.subscribe();
      presenter.search(query);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    checkPresenter();
    // Cancels an in-flight search; because loaded stays false, the next resume restarts it.
    presenter.unsubscribe();
  }

  @Override
  public void onSearchResultsListings(List<Listing> listings) {
    TextView found = (TextView) findViewById(R.id.search_listings_found);
    Preconditions.checkNotNull(found);
    String foundString = getResources().getString(R.string.found, String.valueOf(listings.size()));
    found.setText(foundString);

    // Zero results keep the layout's height, which also avoids the num - 1 = -1 divider term.
    if (listings.size() > 0) {
      requestRecyclerViewLayout(listingsView, listings.size());
    }

    // A search made again on resume replaces what an earlier one delivered.
    listingsAdapter.clear();
    listingsAdapter.add(listings);
  }

  @Override
  public void onSearchResultsEvents(List<Event> events) {
    TextView found = (TextView) findViewById(R.id.search_events_found);
    Preconditions.checkNotNull(found);
    String foundString = getResources().getString(R.string.found, String.valueOf(events.size()));
    found.setText(foundString);

    if (events.size() > 0) {
      requestRecyclerViewLayout(eventsView, events.size());
    }

    eventsAdapter.clear();
    eventsAdapter.add(events);
  }

  @Override
  public void onSearchCompleted() {
    loaded = true;
    // Runs after both lists were resized, so the scroll view re-measures its content and returns
    // to the top.
    scrollView.requestLayout();
    scrollView.scrollTo(0, 0);

    hideLoading();
  }

  @Override
  public void onSearchError(Throwable e) {
    // The loader stays visible and loaded stays false after an error.
    Snackbar.make(root, R.string.error_loading, Snackbar.LENGTH_LONG).show();
  }

  @Override
  public void setPresenter(SearchContract.MvpPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public Context getContext() {
    return this;
  }


  /**
   * Sizes a list for num rows with num - 1 gaps, assuming every row is exactly list_item_height
   * tall. Example: rows of 100 px, dividers of 2 px, 5 items gives 5 * 100 + 4 * 2 = 508 px.
   */
  private void requestRecyclerViewLayout(RecyclerView view, int num) {
    final int dividerHeight = (int) Screens.dimen2px(this, R.dimen.list_item_divider_size);
    final int itemHeight = (int) Screens.dimen2px(this, R.dimen.list_item_height);

    view.getLayoutParams().height = itemHeight * num + (num - 1) * dividerHeight;
    view.requestLayout();
  }

  private void showLoading() {
    findViewById(R.id.loading).setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
    findViewById(R.id.loading).setVisibility(View.GONE);
  }

  private void checkPresenter() {
    // Covers the case where no presenter has registered yet, building one before it is used.
    if (presenter == null) {
      initPresenter();
    }
  }

  @Override
  public void onRescuePresenter(MvpViewModelBasedInterface view) {
    initPresenter();
  }
}
