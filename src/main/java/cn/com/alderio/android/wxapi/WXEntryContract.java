/*
 * Ties a presenter that requests WeChat login and dispatches the activity intent to a view that
 * receives the resulting auth code or cancellation.
 */
package cn.com.alderio.android.wxapi;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;

public class WXEntryContract {

    public interface MvpPresenter extends MvpPresenterInterface {
        void requestWechatAuth();
        void handleInActivity();
    }

    public interface MvpView extends MvpViewInterface<MvpPresenter> {
        void onWechatAuth(String code);
        void onWechatAuthCanceled();
    }
}
