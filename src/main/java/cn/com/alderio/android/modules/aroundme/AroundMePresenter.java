/*
 * Runs the around-me searches for a view. A map-area search turns LatLngBounds and category ids
 * into a request, fetches it on the io scheduler and hands the view only listings it has not sent
 * before. A keyword search passes its results straight through. loadedListings keeps every listing
 * sent by area search and is cleared only when the category selection changes, so panning the map
 * yields just newly seen listings. Each search kind holds one subscription, which the next call
 * replaces.
 */
package cn.com.alderio.android.modules.aroundme;

import cn.com.alderio.android.core.mvp.models.Listing;

import com.amap.api.maps2d.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AroundMePresenter implements AroundMeContract.MvpPresenter {
    private AroundMeContract.MvpView mvpView;
    private AroundMeApi.AroundMeRepoInterface dataRepo;
    /**
     * Grows across area searches until a category change. Each filter check runs contains(), which
     * uses Listing.equals and is linear in the list's size.
     */
    private List<Listing> loadedListings;
    private long[] currentCategoryIds;

    private Subscription searchSubscription;
    private Subscription searchQuerySubscription;

    public AroundMePresenter(AroundMeContract.MvpView mvpView, AroundMeApi.AroundMeRepoInterface dataRepo) {
        this.mvpView = mvpView;
        this.dataRepo = dataRepo;
        this.mvpView.setPresenter(this);
        loadedListings =  new ArrayList<>(1000);
    }

    @Override
    public void search(LatLngBounds bounds, long[] categoryIds) {
        // Must run before the request is built, since it also stores categoryIds as the current
        // selection.
        final boolean categoryChanged = checkCategoryChanged(categoryIds);
        if (categoryChanged) {
            // After a change, listings shown under the old selection can be sent to the view
            // again.
            loadedListings.clear();
        }
        // Each new call cancels the earlier search, so only the most recent one reaches the view
        // and unsubscribe() stops it.
        if (searchSubscription != null) searchSubscription.unsubscribe();
        // The results are taken on the main thread before the filter, so loadedListings is only
        // touched there, in turn with clear() above.
        searchSubscription = dataRepo.search(composeRequest(bounds, categoryIds))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(new Func1<List<Listing>, Observable<Listing>>() {
            @Override
            public Observable<Listing> call(List<Listing> listings) {
                // Splits the fetched list into single listings so each can be checked against
                // loadedListings.
                return Observable.from(listings);
            }
        }).filter(new Func1<Listing, Boolean>() {
            @Override
            public Boolean call(Listing listing) {
                // A listing already recorded is dropped. A new one is recorded before it passes,
                // so a duplicate within one response also passes only once.
                if (loadedListings.contains(listing)) return false;
                loadedListings.add(listing);
                return true;
            }
        }).toList()
        .subscribe(new Observer<List<Listing>>() {
            @Override
            public void onCompleted() {
                mvpView.onSearchCompleted();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mvpView.onSearchError(e);
            }

            @Override
            public void onNext(List<Listing> listings) {
                // Called once per response with only the new listings; toList makes this an empty
                // list when every listing was seen before.
                mvpView.onSearchResult(listings);
            }
        });
    }

    @Override
    public void search(String query) {
        // Keyword results are not deduplicated and do not touch loadedListings. Each new query
        // cancels the earlier one, so only the latest results reach the view.
        if (searchQuerySubscription != null) searchQuerySubscription.unsubscribe();
        searchQuerySubscription = dataRepo.search(query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Listing>>() {
                    // Keyword searches send the view no completion signal.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mvpView.onSearchError(e);
                    }

                    @Override
                    public void onNext(List<Listing> listings) {
                        mvpView.onSearchQueryResults(listings);
                    }
                });
    }

    /**
     * Turns the bounds into two corners: north latitude with west longitude, then south latitude
     * with east longitude. For example, southwest (30.0, 120.0) and northeast (31.0, 121.0) give
     * (31.0, 120.0) and (30.0, 121.0).
     */
    private AroundMeApi.AroundMeRequest composeRequest(LatLngBounds bounds, long[] categoryIds) {
        AroundMeApi.Location leftTop = new AroundMeApi.Location();
        leftTop.latitude = bounds.northeast.latitude;
        leftTop.longitude = bounds.southwest.longitude;
        AroundMeApi.Location rightBottom = new AroundMeApi.Location();
        rightBottom.latitude = bounds.southwest.latitude;
        rightBottom.longitude = bounds.northeast.longitude;
        AroundMeApi.AroundMeRequest request = new AroundMeApi.AroundMeRequest();
        request.locationRange = new AroundMeApi.Location[] {leftTop, rightBottom};
        request.categoryIds = categoryIds;
        return request;
    }

    /**
     * Check if categories were changed.
     *
     * @param categoryIds the current selected category ids
     * @return true if different from the last one
     */
    private boolean checkCategoryChanged(long[] categoryIds) {
        boolean changed;
        if (currentCategoryIds == null) {
            currentCategoryIds = categoryIds;
            // On the first call, an empty or full selection counts as unchanged.
            changed = categoryIds.length != 0 && categoryIds.length != 3;
        } else {
            // Compares content via Arrays.toString, so order counts: {1, 2} against {2, 1} is a
            // change.
            changed = !Arrays.toString(currentCategoryIds).equals(Arrays.toString(categoryIds));
        }
        currentCategoryIds = categoryIds;
        return changed;
    }

    @Override
    public void subscribe() {

    }

    /**
     * Cancels any pending search of either kind; loadedListings and the stored category selection
     * are kept.
     */
    @Override
    public void unsubscribe() {
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        if (searchQuerySubscription != null && !searchQuerySubscription.isUnsubscribed()) {
            searchQuerySubscription.unsubscribe();
        }
    }
}
