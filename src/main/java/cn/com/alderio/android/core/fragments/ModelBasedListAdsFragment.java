/*
 * Extends the list fragment so that the list adapter and its divider share one Ads instance built
 * from the subclass's adType. The parent onCreateView calls initRecyclerViewAdapter and
 * getRecyclerViewDivider before this class's own code runs, so each of those overrides creates the
 * Ads lazily through initAds. onPause clears the Ads each time the fragment pauses.
 */
package cn.com.alderio.android.core.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.views.RecyclerViewAdsAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewSpacingDivider;

/**
 * Common Fragments that target multiple items, with ads in the list.
 * Model, List of Models, Presenter, View
 * 1. Fragment has a Model, with a list of Models.
 */
public abstract class ModelBasedListAdsFragment<
        P extends MvpPresenterModelBasedListInterface,
        M extends MvpModelInterface>
        extends ModelBasedListFragment<P, M> {

    protected Ads ads;

    protected abstract Ads.AdType adType();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initAds();
        return rootLayout;
    }

    /**
     * Runs inside super.onCreateView, before this class's own initAds call, so ads may still be
     * null on arrival here.
     */
    @Override
    protected void initRecyclerViewAdapter() {
        initAds();
        recyclerViewAdapter = new RecyclerViewAdsAdapter<>(getActivity(), recyclerViewItemRes(), ads);
    }

    @Override
    protected RecyclerView.ItemDecoration getRecyclerViewDivider() {
        initAds();
        int heightPx = (int)Screens.dimen2px(getContext(), R.dimen.list_item_divider_size);
        boolean hasHeader = headerViewRes() > 0;
        return new RecyclerViewSpacingDivider(heightPx, hasHeader, ads);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            initAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes sure ads exists even if no view was ever created, so clear is never called on
        // null.
        initAds();
        ads.clear();
    }

    /**
     * Creates the Ads once per fragment instance; later calls keep the existing one.
     */
    private void initAds() {
        if (ads == null) {
            ads = new Ads(getActivity(), adType());
        }
    }
}
