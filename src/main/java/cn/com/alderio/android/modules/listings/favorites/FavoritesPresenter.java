/*
 * Loads favorite listings through the shared list-presenter logic. Errors caused by a missing
 * login go to the view's auth request instead of the default error handling.
 */
package cn.com.alderio.android.modules.listings.favorites;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedList;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.login.LoginHelper;

/**
 * 收藏列表的P层.
 */
public class FavoritesPresenter extends MvpPresenterModelBasedList<FavoritesContract.MvpView, Listing>
        implements FavoritesContract.MvpPresenter {

    public FavoritesPresenter(FavoritesContract.MvpView mvpView, MvpDataRepoInterface<Listing> dataRepo) {
        super(mvpView, dataRepo);
    }

    @Override
    protected void error(Throwable e) {
        // Only login-related errors are diverted; every other error falls through to the base
        // class handling.
        if (LoginHelper.becauseNotLoggedIn(e)) {
            mvpView.onAuthRequired();
        } else {
            super.error(e);
        }
    }
}
