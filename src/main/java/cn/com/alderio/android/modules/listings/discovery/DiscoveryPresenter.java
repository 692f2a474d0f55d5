/*
 * Loads listings page by page through the data repo and passes them to the view one by one. Each
 * page is shuffled, and listings whose ids are in the favorites repo's dislike list are filtered
 * out. Loading runs on the io scheduler and results are delivered on the main thread. noMoreItems
 * is set from each page and stops loadMore once a page is empty. Likes go through the favorites
 * repo asynchronously and report back to the view; dislikes are recorded and reported at once.
 */
package cn.com.alderio.android.modules.listings.discovery;

import android.util.Log;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedList;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginHelper;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoveryPresenter extends MvpPresenterModelBasedList<DiscoveryContract.MvpView, Listing>
        implements DiscoveryContract.MvpPresenter {

    private FavoritesApi.FavoritesRepoInterface favoritesRepo;

    public DiscoveryPresenter(DiscoveryContract.MvpView mvpView, MvpDataRepoInterface<Listing> dataRepo, FavoritesApi.FavoritesRepoInterface favoritesRepo) {
        super(mvpView, dataRepo);
        this.favoritesRepo = favoritesRepo;
    }

    /**
     * Each listing is passed on to the view one at a time; when the stream completes,
     * completed(noMoreItems, false) is called.
     */
    @Override public void startLoading() {
        // The subscription is kept in the inherited field; noMoreItems has already been set by the
        // page's flatMap before onCompleted runs.
        subscription = loadList().subscribe(new Observer<Listing>() {
            @Override public void onCompleted() {
                completed(noMoreItems, false);
            }

            @Override public void onError(Throwable e) {
                e.printStackTrace();

                error(e);
            }

            @Override public void onNext(Listing model) {
                result(model);
            }
        });
    }

    /**
     * Loads the next page of results by the same path as the first, until a page comes back empty.
     */
    @Override public void loadMore() {
        if (!noMoreItems) {
            page++;
            startLoading();
        }
    }

    @Override protected Observable<Listing> loadList() {
        // The dislike list is read once, on the calling thread, when the observable is built, so
        // dislikes recorded after that are not applied to this page.
        final List<Long> dislikes = favoritesRepo.allDislikes();
        Log.d("Discovery", "Dislike " + dislikes.size());
        return dataRepo.list(page, filterOptions)
                .flatMap(new Func1<List<Listing>, Observable<Listing>>() {
                    @Override
                    public Observable<Listing> call(List<Listing> listings) {
                        // Set before filtering, so a page whose listings are all disliked still
                        // counts as non-empty and loading continues.
                        noMoreItems = listings.isEmpty();
                        // Shuffles the received list in place, so each page arrives in random
                        // order.
                        Collections.shuffle(listings);
                        return Observable.from(listings);
                    }
                })
                .filter(new Func1<Listing, Boolean>() {
                    @Override
                    public Boolean call(Listing listing) {
                        return !dislikes.contains(listing.realmGet$id());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void like(long listingId) {
        // Ids of zero or below are ignored and the view is not called.
        if (listingId > 0) {
            favoritesRepo.addFavorite(listingId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure caused by a missing login is routed to onAuthRequired
                            // instead of the error callback.
                            if (LoginHelper.becauseNotLoggedIn(e)) {
                                mvpView.onAuthRequired();
                            } else {
                                mvpView.onFavoriteError(e);
                            }
                        }

                        @Override
                        public void onNext(Response response) {
                            mvpView.onLiked();
                        }
                    });
        }
    }

    @Override
    public void dislike(long listingId) {
        if (listingId > 0) {
            // The dislike is recorded synchronously and the view is told at once, with no error
            // path.
            favoritesRepo.dislike(listingId);
            mvpView.onDisliked();
        }
    }

}
