/*
 * Presenter for a deal's detail screen. Besides the base model loading, it tracks whether the
 * deal's listing is a favorite and shares the loaded deal. After loading completes, doOnCompleted
 * asks the favorites repository, for a logged-in user, whether the listing is a favorite and
 * stores the answer in isFavorite. toggleFavorite then removes or adds the listing according to
 * that flag. Repository results are observed on the Android main thread and reported to the view.
 */
package cn.com.alderio.android.modules.deals;

import android.util.Log;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBased;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.social.FacebookApi;
import cn.com.alderio.android.wxapi.WechatApi;

import com.google.common.base.Preconditions;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DealDetailPresenter extends MvpPresenterModelBased<DealDetailContract.MvpView, Deal> implements DealDetailContract.MvpPresenter {

    /**
     * Starts false and changes only on repository results, so a toggle made before the favorite
     * check answers always tries to add.
     */
    private boolean isFavorite = false;
    private FavoritesApi.FavoritesRepoInterface favoritesRepo;

    public DealDetailPresenter(long modelId, DealDetailContract.MvpView mvpView, MvpDataRepoInterface<Deal> dataRepo, FavoritesApi.FavoritesRepoInterface favoritesRepo) {
        super(modelId, mvpView, dataRepo);
        this.favoritesRepo = favoritesRepo;
    }

    @Override
    public void toggleFavorite() {
        if (isFavorite) removeFromFavorites();
        else addToFavorites();
    }

    @Override
    public void shareToWechatFriends() {
        // Sharing requires a loaded model; before loading, checkNotNull throws
        // NullPointerException.
        Preconditions.checkNotNull(model);
        WechatApi.instance(mvpView.getContext()).shareToFriends(model);
    }

    @Override
    public void shareToWechatMoment() {
        Preconditions.checkNotNull(model);
        WechatApi.instance(mvpView.getContext()).shareToMoment(model);
    }

    @Override
    public void shareToFacebook() {
        Preconditions.checkNotNull(model);
        FacebookApi.instance().share(mvpView, model);
    }

    @Override
    public void shareToOthers() {
        Preconditions.checkNotNull(model);
        Activities.share(mvpView.getContext(), model);
    }

    @Override
    protected void doOnCompleted() {
        Log.d("Favorite", "doOnCompleted");
        // Logged-out users skip the check, which leaves isFavorite false and the star off.
        boolean hasLoggedIn = Preferences.instance(mvpView.getContext()).isUserLoggedIn();
        if (hasLoggedIn) {
            Preconditions.checkNotNull(model);
            // The favorite state is keyed by the listing's ID, so a deal without a listing has
            // none to check.
            if (model.realmGet$listing() == null) return;
            // This check subscribes on the current thread instead of the IO scheduler used by add
            // and remove, so any work the repository does before emitting runs on the caller's
            // thread.
            favoritesRepo.isFavorite(model.realmGet$listing().realmGet$id())
                    .subscribeOn(Schedulers.immediate())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A not-logged-in failure means the stored login is stale, so it is
                            // cleared silently instead of showing an error.
                            if (LoginHelper.becauseNotLoggedIn(e)) {
                                Preferences.instance(mvpView.getContext()).clearLogin();
                            } else mvpView.onListingFavoriteError(e);
                        }

                        @Override
                        public void onNext(Boolean isFavorite) {
                            // Only a true answer changes the icon; false leaves the empty star in
                            // place.
                            DealDetailPresenter.this.isFavorite = isFavorite;
                            if (isFavorite) mvpView.onListingIsFavorite();
                        }
                    });
        }
    }

    private void addToFavorites() {
        Preconditions.checkNotNull(model);
        // A deal without a listing has nothing to add.
        if (model.realmGet$listing() == null) return;
        // Runs on the IO scheduler. isFavorite flips only when the call succeeds, so after a
        // failure the next toggle tries to add again.
        favoritesRepo.addFavorite(model.realmGet$listing().realmGet$id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A login failure asks the view for authentication. The fragment then asks
                        // its login helper, whose registered action calls toggleFavorite again
                        // after login.
                        if (LoginHelper.becauseNotLoggedIn(e)) {
                            mvpView.onAuthRequired();
                        } else mvpView.onListingFavoriteError(e);
                    }

                    @Override
                    public void onNext(Response response) {
                        isFavorite = true;
                        mvpView.onListingAddedToFavorites();
                    }
                });
    }


    private void removeFromFavorites() {
        Preconditions.checkNotNull(model);
        // Mirrors addToFavorites: isFavorite becomes false only on success, so after a failure the
        // next toggle tries to remove again.
        favoritesRepo.removeFavorites(model.realmGet$listing().realmGet$id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (LoginHelper.becauseNotLoggedIn(e)) {
                            mvpView.onAuthRequired();
                        } else mvpView.onListingFavoriteError(e);
                    }

                    @Override
                    public void onNext(Response response) {
                        isFavorite = false;
                        mvpView.onListingRemovedFromFavorites();
                    }
                });
    }

}
