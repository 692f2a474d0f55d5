/*
 * Pairs the list view and list presenter for the favorites screen. The view adds one extra
 * callback so the presenter can ask it to start login.
 */
package cn.com.alderio.android.modules.listings.favorites;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.core.mvp.models.Listing;

/**
 * 收藏页面中MVP的接口.
 */
public class FavoritesContract {

    public interface MvpView extends MvpViewModelBasedListInterface<MvpPresenter, Listing> {

        void onAuthRequired();

    }

    public interface MvpPresenter extends MvpPresenterModelBasedListInterface {
    }

}
