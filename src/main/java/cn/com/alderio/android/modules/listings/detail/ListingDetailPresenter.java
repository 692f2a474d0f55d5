/*
 * Keeps the listing's favorite state in step with the server and runs share actions on the loaded
 * listing. In doOnCompleted, a logged-in user's favorite status is fetched and stored in
 * isFavorite. toggleFavorite picks add or remove from that flag, and each success flips the flag
 * and tells the view. A not-logged-in error clears the saved login during the status check, but
 * asks the view to authenticate during a toggle. The share methods require model to be non-null.
 */
package cn.com.alderio.android.modules.listings.detail;

import android.util.Log;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBased;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.social.FacebookApi;
import cn.com.alderio.android.wxapi.WechatApi;

import com.google.common.base.Preconditions;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ListingDetailPresenter
    extends MvpPresenterModelBased<ListingDetailContract.MvpView, Listing>
    implements ListingDetailContract.MvpPresenter {
  private FavoritesApi.FavoritesRepoInterface favoritesRepo;
  /**
   * Starts false, so a toggle made before the status check answers, or by a logged-out user, tries
   * to add.
   */
  private boolean isFavorite = false;
  /**
   * Only the status check is kept for unsubscribe; the add and remove subscriptions are not
   * stored.
   */
  private Subscription favoriteSubscription;

  public ListingDetailPresenter(long modelId, ListingDetailContract.MvpView mvpView,
                                MvpDataRepoInterface<Listing> dataRepo,
                                FavoritesApi.FavoritesRepoInterface favoritesRepo) {
    super(modelId, mvpView, dataRepo);
    this.favoritesRepo = favoritesRepo;
  }

  @Override public void toggleFavorite() {
    // The flag changes only in onNext of a successful call, so two taps before a reply both send
    // the same request.
    if (isFavorite) {
      removeFromFavorites();
    } else {
      addToFavorites();
    }
  }

  @Override public void shareToWechatFriends() {
    // Throws NullPointerException if a share is tried before the listing has loaded into model.
    Preconditions.checkNotNull(model);
    WechatApi.instance(mvpView.getContext()).shareToFriends(model);
  }

  @Override public void shareToWechatMoment() {
    Preconditions.checkNotNull(model);
    WechatApi.instance(mvpView.getContext()).shareToMoment(model);
  }

  @Override public void shareToFacebook() {
    Preconditions.checkNotNull(model);
    FacebookApi.instance().share(mvpView, model);
  }

  @Override public void shareToOthers() {
    Preconditions.checkNotNull(model);
    Activities.share(mvpView.getContext(), model);
  }

  @Override protected void doOnCompleted() {
    Log.d("Favorite", "doOnCompleted");
    // The status check is skipped when Preferences reports no logged-in user, leaving isFavorite
    // false.
    boolean isLoggedIn = Preferences.instance(mvpView.getContext()).isUserLoggedIn();
    if (!isLoggedIn) {
      Log.w("Favorite", "Not logged in.");
    } else {
      favoriteSubscription =
          favoritesRepo
              .isFavorite(modelId)
              .subscribeOn(Schedulers.immediate())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<Boolean>() {
                @Override public void onCompleted() {}

                @Override public void onError(Throwable e) {
                  if (LoginHelper.becauseNotLoggedIn(e)) {
                    // Preferences said logged in but the request failed for lack of login, so the
                    // saved login is cleared and the view gets no error.
                    Preferences.instance(mvpView.getContext()).clearLogin();
                  } else {
                    mvpView.onListingFavoriteError(e);
                  }
                }

                @Override public void onNext(Boolean isFavorite) {
                  ListingDetailPresenter.this.isFavorite = isFavorite;
                  // A false result only records the flag; the view gets no callback and keeps its
                  // current icon.
                  if (isFavorite) {
                    mvpView.onListingIsFavorite();
                  }
                }
              });
    }
  }

  private void addToFavorites() {
    favoritesRepo.addFavorite(modelId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Response>() {
          @Override public void onCompleted() {}

          @Override public void onError(Throwable e) {
            if (LoginHelper.becauseNotLoggedIn(e)) {
              // Unlike the status check, a toggle asks the user to log in, and the fragment's
              // ACTION_FAVORITE action retries the toggle.
              mvpView.onAuthRequired();
            } else {
              mvpView.onListingFavoriteError(e);
            }
          }

          @Override public void onNext(Response response) {
            isFavorite = true;

            mvpView.onListingAddedToFavorites();
          }
        });
  }

  private void removeFromFavorites() {
    favoritesRepo.removeFavorites(modelId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Response>() {
          @Override public void onCompleted() {}

          @Override public void onError(Throwable e) {
            if (LoginHelper.becauseNotLoggedIn(e)) {
              mvpView.onAuthRequired();
            } else {
              mvpView.onListingFavoriteError(e);
            }
          }

          @Override public void onNext(Response response) {
            isFavorite = false;

            mvpView.onListingRemovedFromFavorites();
          }
        });
  }

  /**
   * The base unsubscribe runs first, then the favorite status subscription is ended if it is still
   * active.
   */
  @Override public void unsubscribe() {
    super.unsubscribe();
    if (favoriteSubscription != null && !favoriteSubscription.isUnsubscribed()) {
      favoriteSubscription.unsubscribe();
    }
  }
}
