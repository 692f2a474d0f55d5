/*
 * Builds a pull-to-refresh, load-more list screen on top of ModelBasedFragment: onCreateView wires
 * a SwipeToLoadLayout around a RecyclerView with a linear layout, an adapter from
 * initRecyclerViewAdapter, the subclass's item binder and a spacing divider. Refresh and load-more
 * gestures go to the presenter. The presenter reports back through onLoadingStart, one
 * onLoadingResult per model, onLoadingRefresh to clear the list and onLoadingCompleted.
 * onLoadingCompleted sets which gestures are enabled, toggles the no-content view and adds the
 * optional header once per view. Item clicks are turned into models by position and passed to
 * onListItemClicked.
 */
package cn.com.alderio.android.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.library.swipetoloadlayout.OnLoadMoreListener;
import cn.com.alderio.android.library.swipetoloadlayout.OnRefreshListener;
import cn.com.alderio.android.library.swipetoloadlayout.SwipeToLoadLayout;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewSpacingDivider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.base.Preconditions;

/**
 * Common Fragments that target multiple items.
 * Model, List of Models, Presenter, View
 * 1. Fragment has a Model, with a list of Models.
 */
public abstract class ModelBasedListFragment<
        P extends MvpPresenterModelBasedListInterface,
        M extends MvpModelInterface>
        extends ModelBasedFragment<P, M>
        implements MvpViewModelBasedListInterface<P, M>,
        OnRefreshListener,
        OnLoadMoreListener,
        BaseQuickAdapter.OnRecyclerViewItemClickListener {

    protected SwipeToLoadLayout refreshLayout;

    protected View noContentView;

    protected RecyclerView recyclerView;

    protected RecyclerViewAdapter<M> recyclerViewAdapter;

    private Toolbar toolbar;

    private int statusBarHeight;

    protected boolean headerAdded = false;

    /**
     * Must be called before onCreateView to reach the refresh layout; otherwise the layout gets a
     * null toolbar and a height of 0.
     */
    public void setToolbar (Toolbar toolbar, int statusBarHeight) {
        this.toolbar = toolbar;
        this.statusBarHeight = statusBarHeight;
    }

    @IdRes
    protected int refreshLayoutRes() {
        return R.id.refresh_layout;
    }

    @IdRes
    protected int recyclerViewRes() {
        return R.id.swipe_target;
    }

    @IdRes
    protected int noContentViewRes() {
        return R.id.no_content;
    }

    @LayoutRes
    protected abstract int recyclerViewItemRes();

    /**
     * 0 means no header; any positive layout id makes addHeaderIfNecessary inflate it and tells
     * the divider that a header is present.
     */
    @LayoutRes
    protected int headerViewRes() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Preconditions.checkNotNull(rootLayout);
        // Tracking is sent on each view creation, including returns from the back stack, with the
        // subclass's screen name.
        sendTrack(getTrackerScreenName());
        // A rebuilt view has its own no-content view and a new adapter without the header.
        noContentView = null;
        headerAdded = false;
        // Refresh layout
        refreshLayout = (SwipeToLoadLayout)rootLayout.findViewById(refreshLayoutRes());
        Preconditions.checkNotNull(refreshLayout);
        refreshLayout.setToolbar(toolbar, statusBarHeight);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // RecyclerView
        recyclerView = (RecyclerView)refreshLayout.findViewById(recyclerViewRes());
        Preconditions.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false); // Content may change

        // initRecyclerViewAdapter is overridable, so subclasses can swap the adapter type; the
        // listener and binder are set on whatever it creates.
        initRecyclerViewAdapter();
        recyclerViewAdapter.setOnRecyclerViewItemClickListener(this);
        recyclerViewAdapter.setBinder(getItemBinder());
        recyclerView.setAdapter(recyclerViewAdapter);
        // Each new RecyclerView gets its own decoration, since the view is rebuilt on every
        // onCreateView.
        recyclerView.addItemDecoration(getRecyclerViewDivider());
        return rootLayout;
    }

    protected void initRecyclerViewAdapter() {
        recyclerViewAdapter = new RecyclerViewAdapter<>(getActivity(), recyclerViewItemRes());
    }

    protected RecyclerView.ItemDecoration getRecyclerViewDivider() {
        int heightPx = (int)Screens.dimen2px(getContext(), R.dimen.list_item_divider_size);
        boolean hasHeader = headerViewRes() > 0;
        return new RecyclerViewSpacingDivider(heightPx, hasHeader);
    }

    @Override
    public void onRefresh() {
        // The presenter drives the reload; the adapter is emptied only when it calls
        // onLoadingRefresh.
        presenter.refreshLoading();
    }

    /**
     * No need to deal with loading more, loading more is coded in presenter.
     */
    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked position indexes the adapter directly to fetch the model handed to the
        // subclass.
        M model = recyclerViewAdapter.getItem(position);
        onListItemClicked(view, model);
    }

    @Override
    public void onLoadingStart() {
        super.onLoadingStart();
        // Both the spinner from the base class and the refresh layout's indicator are shown while
        // a load runs.
        refreshLayout.setRefreshing(true);
        hideNoContent();
    }

    @Override
    public void onLoadingResult(M model) {
        // Results arrive one model at a time and are appended in order.
        recyclerViewAdapter.add(model);
    }

    @Override
    public void onLoadingCompleted(boolean noMoreItems, boolean fromLoadMore) {
        super.onLoadingCompleted(noMoreItems, fromLoadMore);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);

        // For example, a page that reports noMoreItems turns the load-more gesture off until a
        // later completion reports more.
        if (noMoreItems) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }

        // An empty list after loading disables pull-to-refresh and shows the no-content image; any
        // item re-enables refresh and hides the image.
        if (recyclerViewAdapter.getItemCount() == 0) {
            refreshLayout.setRefreshEnabled(false);
            showNoContent();
        } else {
            refreshLayout.setRefreshEnabled(true);
            hideNoContent();
        }
        // Runs after every completed load, but headerAdded ensures the header is added only once
        // to each view's adapter.
        addHeaderIfNecessary();

        // Only load-more completions force a full adapter redraw here.
        if (fromLoadMore) {
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadingRefresh() {
        recyclerViewAdapter.clear();
    }

    protected void addHeaderIfNecessary() {
        // A null context means the fragment is detached; headerAdded then stays false, so a later
        // completion can still add the header.
        if (getContext() != null
                && !headerAdded
                && headerViewRes() > 0) {
            headerAdded = true;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header is inflated against the refresh layout for its layout parameters but not
            // attached to it; the adapter owns it.
            View header = inflater.inflate(headerViewRes(), refreshLayout, false);
            recyclerViewAdapter.addHeaderView(header);
        }
    }

    private View getNoContentView() {
        if (noContentView == null) {
            // The no-content view is cached after the first lookup in each view. It must be an
            // ImageView, or the cast fails.
            noContentView = findImageView(noContentViewRes());
        }
        return noContentView;
    }

    private void showNoContent() {
        getNoContentView().setVisibility(View.VISIBLE);
    }

    private void hideNoContent() {
        getNoContentView().setVisibility(View.GONE);
    }

    protected abstract RecyclerViewAdapter.ItemBinder<M> getItemBinder();

    protected abstract void onListItemClicked(View view, M model);

    protected abstract String getTrackerScreenName();
}
