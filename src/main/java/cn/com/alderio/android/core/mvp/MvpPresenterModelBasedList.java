/*
 * Loads a paged list of models from a data repo and passes each item, one at a time, to the view.
 * loadList turns each page the repo returns into a stream of single items, fetched on the io
 * scheduler and delivered on the main thread. subscribe, filterBy and refreshLoading restart from
 * page 1, and loadMore moves forward one page. The shared flags page, noMoreItems, fromLoadMore
 * and refreshing are set before a load starts and read in its callbacks, so each load sees the
 * state of the call that started it. startLoadingWithLocal shows stored data first and then runs
 * refreshLoading.
 */
package cn.com.alderio.android.core.mvp;

import android.os.Bundle;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class MvpPresenterModelBasedList<V extends MvpViewModelBasedListInterface, M extends MvpModelInterface>
        extends MvpPresenterModelBased<V, M>
        implements
        MvpPresenterModelBasedListInterface {

    /**
     * Kept apart from subscription, so the super.unsubscribe calls in startLoading and
     * refreshLoading leave a local load running; only unsubscribe cancels it.
     */
    protected Subscription localSubscription;
    /**
     * One-based page number sent to the repo with filterOptions.
     */
    protected int page = 1;
    /**
     * True from the start of refreshLoading until its first item, completion or error, so
     * onLoadingRefresh fires at most once per refresh.
     */
    protected boolean refreshing = false;
    /**
     * Each network load sets this to true and its first item clears it, so a page with no items
     * leaves it true, and loadMore then stops.
     */
    protected boolean noMoreItems = false;
    /**
     * Marks the running load as a load-more; it is passed to completed and tells onError to step
     * page back.
     */
    protected boolean fromLoadMore = false;
    /**
     * Accumulated across filterBy calls and sent with every list and listLocal request.
     */
    protected Bundle filterOptions = new Bundle();

    protected MvpPresenterModelBasedList(V mvpView, MvpDataRepoInterface<M> dataRepo) {
        super(mvpView, dataRepo);
    }

    @Override
    public void subscribe() {
        // Starts from the first page: a view that subscribes again, rebuilt, shows no page yet.
        page = 1;
        fromLoadMore = false;
        startLoading();
    }

    @Override
    public void unsubscribe() {
        // super.unsubscribe handles the network subscription; the local load lives in its own
        // field, so it is cancelled here too.
        super.unsubscribe();
        if (localSubscription != null && !localSubscription.isUnsubscribed()) {
            localSubscription.unsubscribe();
        }
    }

    /**
     * Shows the locally stored page first, then, once it completes or fails, starts a full refresh
     * from the network.
     */
    @Override
    public void startLoadingWithLocal() {
        // Items read from local storage go to the view through result; whether the read completes
        // or fails, refreshLoading then asks the network for page 1.
        localSubscription = dataRepo
                .listLocal(page, filterOptions)
                .flatMap(new Func1<List<M>, Observable<M>>() {
                    @Override
                    public Observable<M> call(List<M> items) {
                        return Observable.from(items);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<M>() {
                    @Override
                    public void onCompleted() {
                        refreshLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        refreshLoading();
                    }

                    @Override
                    public void onNext(M model) {
                        result(model);
                    }
                });
    }

    @Override
    public void startLoading() {
        // Cleared again as soon as any item arrives
        noMoreItems = true;
        // A load still running is cancelled, so its items neither mix with this one's nor reach
        // the view after unsubscribe.
        super.unsubscribe();
        // For example, if page 3 comes back empty, no onNext runs, completed receives noMoreItems
        // true, and later loadMore calls do nothing.
        subscription = loadList()
                .subscribe(new Observer<M>() {
                    @Override
                    public void onCompleted() {
                        completed(noMoreItems, fromLoadMore);
                        // Reset only after completed has passed the value for this load to the
                        // view.
                        fromLoadMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed load-more leaves paging as it was before it, so the next one asks
                        // for the same page again.
                        if (fromLoadMore) {
                            page--;
                            fromLoadMore = false;
                            noMoreItems = false;
                        }
                        error(e);
                    }

                    @Override
                    public void onNext(M model) {
                        noMoreItems = false;
                        result(model);
                    }
                });
    }

    /**
     * Items go straight to mvpView.onLoadingResult rather than through result, and the view gets
     * onLoadingRefresh just before the first new item; an empty or failed refresh never sends it.
     */
    @Override
    public void refreshLoading() {
        page = 1;
        refreshing = true;
        noMoreItems = true;
        fromLoadMore = false;
        super.unsubscribe();
        subscription = loadList()
                .subscribe(new Observer<M>() {
                    @Override
                    public void onCompleted() {
                        refreshing = false;
                        completed(noMoreItems, fromLoadMore);
                        fromLoadMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No page rollback is needed here, since a refresh always asks for page 1.
                        refreshing = false;
                        error(e);
                    }

                    @Override
                    public void onNext(M model) {
                        if (refreshing) {
                            refreshing = false;
                            mvpView.onLoadingRefresh();
                        }

                        noMoreItems = false;

                        mvpView.onLoadingResult(model);
                    }
                });
    }

    @Override
    public void loadMore() {
        // Stops paging once a page returned no items; only a refresh or filter load that yields
        // items, or a failed load-more, clears it.
        if (!noMoreItems) {
            // Set before startLoading, so that load's callbacks treat it as a load-more.
            fromLoadMore = true;
            page++;
            startLoading();
        }
    }

    @Override
    public void filterBy(Bundle options) {
        // putAll merges the new options: a key set by an earlier call stays unless options sets it
        // again, and no key is ever removed.
        filterOptions.putAll(options);
        // Earlier pages were loaded under the old filters, so paging starts again from the first
        // page.
        page = 1;
        fromLoadMore = false;
        startLoading();
    }

    /**
     * An empty page turns into a stream with no items, which is what leaves noMoreItems true;
     * observeOn puts every callback on the main thread, where the view can be updated.
     */
    protected Observable<M> loadList() {
        return dataRepo
                .list(page, filterOptions)
                .flatMap(new Func1<List<M>, Observable<M>>() {
                    @Override
                    public Observable<M> call(List<M> items) {
                        return Observable.from(items);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the live Bundle, not a copy, so changes made through it apply to the next load.
     */
    public Bundle getFilterOptions() {
        return filterOptions;
    }
}
