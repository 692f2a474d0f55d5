/*
 * Pairs the login view and presenter interfaces: the presenter runs the username/password or
 * WeChat login and reports back through onLoggedIn, onLoginError for rejected credentials, or
 * onError for any other failure.
 */
package cn.com.alderio.android.modules.login;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;

public class LoginContract {

  public interface MvpView extends MvpViewInterface<MvpPresenter> {

    void onLoggedIn();

    void onError(Throwable e);

    void onLoginError();
  }

  public interface MvpPresenter extends MvpPresenterInterface {

    boolean isWechatInstalled();

    void loginWechat(String authCode);

    void loginCw(String username, String password);
  }
}
