/*
 * Screen reached through the "listings" route, which carries category, neighbourhood and cuisine
 * ids as long params. onCreate builds the list fragment and its presenter from those ids, and
 * titles the toolbar with the category name. It then lets the fragment bind the three filter
 * buttons and installs the fragment in the content frame. A fragment restored by the system gets a
 * new presenter through onRescuePresenter, built from the same intent ids.
 */
package cn.com.alderio.android.modules.listings.list;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.ModelListActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.views.OnBindingToolbarButtonListener;

import com.github.mzule.activityrouter.annotation.Router;
import com.google.common.base.Preconditions;

@Router(value = "listings", longParams = {"category",
    "neighborhood", "cuisine"}) public class ListingListActivity
    extends ModelListActivity {

  @Override protected int layoutRes() {
    return R.layout.activity_listings;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ListingListFragment fragment = ListingListFragment.newInstance();
    ListingListPresenter presenter = initPresenter(fragment);
    String categoryName = presenter.getCategoryNameById(this);
    // Falls back to the generic listings title when the presenter finds no name for the category
    // id.
    if(TextUtils.isEmpty(categoryName)){
      categoryName = this.getResources().getString(R.string.listings);
    }
    setToolbarTitle(categoryName);
    useLightToolbar();

    // Buttons are bound before the fragment is attached. Each must exist in the layout, or
    // checkNotNull throws.
    bindToolbarButtonClick(R.id.toolbar_buttons_neighbourhood, fragment);
    bindToolbarButtonClick(R.id.toolbar_buttons_filters, fragment);
    bindToolbarButtonClick(R.id.toolbar_buttons_cuisine, fragment);

    Activities.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
  }

  private ListingListPresenter initPresenter(ListingListFragment fragment) {
    // Each id is 0 when the intent carries no such extra.
    long categoryId = getCategoryId();
    long neighborhoodId = getNeighborhoodId();
    long cuisineId = getCuisineId();

    return new ListingListPresenter(fragment, Injection.instance().provideListingRepo(this))
            .withFilters(categoryId, neighborhoodId, cuisineId);
  }

  private long getCuisineId() {
    return getIntent().getLongExtra("cuisine", 0L);
  }

  private long getNeighborhoodId() {
    return getIntent().getLongExtra("neighborhood", 0L);
  }

  private long getCategoryId() {
    return getIntent().getLongExtra("category", 0L);
  }

  @Override public void onRescuePresenter(MvpViewModelBasedInterface target) {
    // Rebuilds the presenter for a recreated fragment with the same intent filters; the result is
    // not kept here.
    initPresenter((ListingListFragment)target);
  }

  private void bindToolbarButtonClick(@IdRes int id, OnBindingToolbarButtonListener listener) {
    View button = findViewById(id);
    Preconditions.checkNotNull(button);
    listener.onBindingToolbarButton(button);
  }
}
