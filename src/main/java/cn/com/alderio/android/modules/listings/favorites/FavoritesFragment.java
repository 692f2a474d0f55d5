/*
 * Shows the user's favorite listings in a recycler list with pull-to-refresh turned off, and opens
 * the detail screen on tap. Loading is gated behind login. A LoginHelper, set up in onCreateView,
 * maps the favorites action to two callbacks: subscribe the presenter, or close the activity.
 * onResume decides on the first resume whether to load at once, and on the second resume hands
 * control back to the helper exactly once.
 */
package cn.com.alderio.android.modules.listings.favorites;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedListFragment;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;
import cn.com.alderio.android.modules.listings.list.ListingItemBinder;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

/**
 * 收藏页面.
 */
public class FavoritesFragment extends ModelBasedListFragment<FavoritesContract.MvpPresenter, Listing>
        implements FavoritesContract.MvpView {

    private static final String ACTION_FAVORITES = "favorites";

    private LoginHelper loginHelper;
    /**
     * Becomes true at the end of the first onResume, separating the first resume from all later
     * ones.
     */
    private boolean loginChecked = false;
    /**
     * Ensures resumeFromLogin runs at most once, on the second resume only.
     */
    private boolean resumedFromLogin = false;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    protected String getTrackerScreenName() {
        return "Favorites";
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setupLoginHelper();

        // Refresh is disabled here and again after each load in onLoadingCompleted, so it stays
        // off.
        refreshLayout.setRefreshEnabled(false);

        return rootLayout;
    }

    @Override
    public void onLoadingCompleted(boolean noMoreItems, boolean fromLoadMore) {
        super.onLoadingCompleted(noMoreItems, fromLoadMore);

        refreshLayout.setRefreshEnabled(false);
    }

    @Override
    protected void onListItemClicked(View view, Listing listing) {
        Activities.goTo(getActivity(), ListingDetailActivity.class)
                .with("model_id", listing.getId())
                .withTransition(view, R.string.transition_listing_image)
                .start();
    }

    @Override
    public void onAuthRequired() {
        // Reached from the presenter when a load fails because the user is not logged in.
        loginHelper.requestAuth(ACTION_FAVORITES);
    }



    @Override
    public void onResume() {
        // Set before super.onResume() so the base class already sees it during that call.
        loaded = true;

        super.onResume();

        // On the first resume, a true result from requireLogin loads the data right away, and a
        // false result loads nothing here. On the second resume, resumeFromLogin is called
        // instead. From the third resume on, neither branch runs.
        if (!loginChecked && loginHelper.requireLogin(ACTION_FAVORITES)) {
            checkPresenter();
            presenter.subscribe();
        } else if (loginChecked && !resumedFromLogin) {
            loginHelper.resumeFromLogin();
            resumedFromLogin = true;
        }
        loginChecked = true;
    }

    private void setupLoginHelper() {
        loginHelper = new LoginHelper(getActivity());
        loginHelper.addAction(ACTION_FAVORITES,
                new LoginHelper.Action() {
                    @Override
                    public void call() {
                        // The presenter is checked before subscribing, because this action may run
                        // at any time after the helper is set up.
                        checkPresenter();
                        presenter.subscribe();
                    }
                },
                new LoginHelper.Action() {
                    @Override
                    public void call() {
                        // The second action closes the whole screen instead of leaving an empty
                        // list.
                        getActivity().finish();
                    }
                });
    }

    /**
     * Narrows the base return type. The cast assumes the attached presenter is the
     * FavoritesPresenter created by the activity.
     */
    @Override
    protected FavoritesPresenter checkPresenter() {
        super.checkPresenter();
        return (FavoritesPresenter) presenter;
    }
}
