/*
 * Declares the calls between the discovery screen and its presenter: the presenter can like and
 * dislike listings by id, and the view is told about the outcome, a needed login or a failure.
 */
package cn.com.alderio.android.modules.listings.discovery;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.core.mvp.models.Listing;

public class DiscoveryContract {

    /**
     * Callbacks for the result of a like or dislike, on top of the list callbacks inherited for
     * Listing models.
     */
    public interface MvpView extends MvpViewModelBasedListInterface<MvpPresenter, Listing> {

        void onAuthRequired();
        void onFavoriteError(Throwable throwable);
        void onLiked();
        void onDisliked();

    }

    /**
     * Actions that take a listing id; the list-loading calls are inherited.
     */
    public interface MvpPresenter extends MvpPresenterModelBasedListInterface {

        void like(long listingId);
        void dislike(long listingId);

    }

}
