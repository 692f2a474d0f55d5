/*
 * Declares what the deal detail presenter and view exchange. The view asks the presenter to toggle
 * the favorite or to share the deal to one of several targets. The presenter reports back the
 * favorite state, a required login or a favorite error.
 */
package cn.com.alderio.android.modules.deals;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Deal;

public class DealDetailContract {

    public interface MvpPresenter extends MvpPresenterModelBasedInterface {
        void toggleFavorite();

        void shareToWechatFriends();

        void shareToWechatMoment();

        void shareToFacebook();

        void shareToOthers();
    }

    public interface MvpView extends MvpViewModelBasedInterface<MvpPresenter, Deal> {
        void onListingIsFavorite();

        void onListingAddedToFavorites();

        void onListingRemovedFromFavorites();

        void onAuthRequired();

        void onListingFavoriteError(Throwable e);
    }
}
