/*
 * Declares both sides of the listing detail screen. The presenter side holds the user actions: a
 * favorite toggle and four share targets. The view side holds the callbacks that report favorite
 * state, a need to log in, and favorite errors.
 */
package cn.com.alderio.android.modules.listings.detail;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Listing;

public class ListingDetailContract {
  public interface MvpPresenter extends MvpPresenterModelBasedInterface {
    void toggleFavorite();

    void shareToWechatFriends();

    void shareToWechatMoment();

    void shareToFacebook();

    void shareToOthers();
  }

  public interface MvpView extends MvpViewModelBasedInterface<MvpPresenter, Listing> {
    void onListingIsFavorite();

    void onListingAddedToFavorites();

    void onListingRemovedFromFavorites();

    /**
     * Sent when an add or remove of a favorite fails because the user is not logged in.
     */
    void onAuthRequired();

    void onListingFavoriteError(Throwable e);
  }
}
