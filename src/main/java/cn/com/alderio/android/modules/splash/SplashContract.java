/*
 * Pairs the splash view with its presenter: the presenter loads metadata, and the view reports
 * completion, a load error, or that initialisation is impossible.
 */
package cn.com.alderio.android.modules.splash;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;

public class SplashContract {
    public interface MvpView extends MvpViewInterface<MvpPresenter> {
        void onCompleted();

        void onError(Throwable e);

        void onInitError();
    }

    public interface MvpPresenter extends MvpPresenterInterface {
        void loadMetadata();
    }
}
