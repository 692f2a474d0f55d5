/*
 * Shows a list of listings with ads, for one category slot or with preset filters. onCreateView
 * builds a filters panel over the root layout and sets up a filters presenter with the district
 * and cuisine repos. It then passes on any toolbar buttons that were registered before the view
 * existed. Every filter callback follows the same path: show loading, hand the bundle to the
 * presenter, then empty the adapter. The category slot arrives through the fragment arguments and
 * defaults to 0.
 */
package cn.com.alderio.android.modules.listings.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedListAdsFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.views.OnBackPressedListener;
import cn.com.alderio.android.utils.views.OnBindingToolbarButtonListener;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import java.util.HashSet;
import java.util.Set;

public class ListingListFragment extends ModelBasedListAdsFragment<
		ListingListContract.MvpPresenter, Listing>
		implements ListingListContract.MvpView, OnBindingToolbarButtonListener,
				OnBackPressedListener, ListingFiltersView.FiltersCallback {

	private static final String TAG = ListingListFragment.class.getName();
	/**
	 * Key for the category slot in the arguments bundle; getCategoryIndex reads it back.
	 */
	public static final String ARG_CATEGORY_INDEX = TAG + ".CATEGORY_INDEX";

	private ListingFiltersView filtersView;
	private Set<View> toolbarButtons;

	/**
	 * Stores the slot in the arguments so it is still there when the fragment is recreated from
	 * its arguments.
	 */
	public static ListingListFragment newInstance(int index) {
		ListingListFragment f = new ListingListFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_CATEGORY_INDEX, index);
		f.setArguments(args);

		return f;
	}

	/**
	 * With no arguments, getCategoryIndex returns 0.
	 */
	public static ListingListFragment newInstance() {
		return new ListingListFragment();
	}

	/**
	 * Example: a category named "Food" gives "Listings - Food". A null presenter or an empty name
	 * gives "Listings".
	 */
	@Override
	protected String getTrackerScreenName() {
		if (presenter != null) {
			String catName = presenter.getCategoryName();
			if (!TextUtils.isEmpty(catName)) {
				return "Listings - " + catName;
			}
		}

		return "Listings";
	}

	@Override
	protected int layoutRes() {
		return R.layout.fragment_listing_list;
	}

	@Override
	protected int recyclerViewItemRes() {
		return R.layout.item_listing;
	}

	@Override
	protected RecyclerViewAdapter.ItemBinder<Listing> getItemBinder() {
		return new ListingItemBinder();
	}

	@Override
	protected Ads.AdType adType() {
		// Reads the presenter with no null check, so the presenter must be set before the ad type
		// is asked for.
		return Ads.AdType.LISTING_LIST.setCategory(presenter.getCategoryName());
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The super call comes first because it fills rootLayout, which the filters panel attaches
		// to.
		super.onCreateView(inflater, container, savedInstanceState);

		filtersView = new ListingFiltersView(getActivity());
		filtersView.onCreate(rootLayout);
		filtersView.setFilterCallback(this);
		// The cast inside checkPresenter is why the category can be read here.
		ListingListPresenter presenter = checkPresenter();
		// The filters presenter is built and configured in place; this fragment keeps no reference
		// to it.
		new ListingFiltersPresenter(
				filtersView, Injection.instance().provideDistrictRepo(getContext()),
				Injection.instance().provideCuisineRepo(getContext()))
			.withCategoryIndex(getCategoryIndex())
			.withCategory(presenter.getCategory());
		filtersView.setFilterOptions(presenter.getFilterOptions());
		// Toolbar buttons collected by onBindingToolbarButton before the view existed are handed
		// to the filters panel here.
		if (toolbarButtons != null) {
			for (View v : toolbarButtons) {
				filtersView.onBindingFilterButton(v);
			}
		}
		return rootLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// filtersView is null until onCreateView has run.
		if (filtersView != null) {
			filtersView.onResume();
		}
	}

	@Override
	protected void onListItemClicked(View view, Listing listing) {
		Activities.goTo(getActivity(), ListingDetailActivity.class)
				.with("model_id", listing.getId())
				.withTransition(view, R.string.transition_listing_image)
				.start();
	}

	@Override
	public void onBindingToolbarButton(View v) {
		// Buttons are kept in a set, so binding the same view twice stores it once.
		if (toolbarButtons == null) {
			toolbarButtons = new HashSet<>();
		}
		toolbarButtons.add(v);
	}

	@Override
	public boolean onBackPressed() {
		// Lets the filters panel consume the back press, for example to close itself.
		return filtersView.onBackPressed();
	}

	@Override
	public void onDistrictSelected(Bundle filterOptions) {
		filtering(filterOptions);
	}

	@Override
	public void onFilterOptionsSelected(Bundle filterOptions) {
		filtering(filterOptions);
	}

	@Override
	public void onCuisineSelected(Bundle filterOptions) {
		filtering(filterOptions);
	}

	/**
	 * The adapter is emptied after the presenter has been given the new filters, so the list stays
	 * empty until fresh results arrive.
	 */
	protected void filtering(Bundle filterOptions) {
		showLoading();
		presenter.filterBy(filterOptions);
		recyclerViewAdapter.clear();
	}

	@Override
	protected ListingListPresenter checkPresenter() {
		super.checkPresenter();
		return (ListingListPresenter) presenter;
	}

	/**
	 * Returns 0 when there are no arguments or no stored slot.
	 */
	private int getCategoryIndex() {
		int index = 0;
		if (getArguments() != null) {
			index = getArguments().getInt(ARG_CATEGORY_INDEX, 0);
		}
		return index;
	}
}
