/*
 * Runs the two kinds of login request and reports the outcome to the view. Each call builds a
 * LoginRequest with os set to "android", subscribes to the repository on the io scheduler and
 * delivers results on the main thread. The subscription is kept so that unsubscribe can cancel it
 * when the view pauses. Any LoginData that arrives counts as success; its contents are not read
 * here.
 */
package cn.com.alderio.android.modules.login;

import cn.com.alderio.android.wxapi.WechatApi;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter implements LoginContract.MvpPresenter {

  private LoginContract.MvpView mvpView;
  private LoginApi.LoginRepoInterface loginRepo;
  private Subscription subscription;

  public LoginPresenter(LoginContract.MvpView mvpView,
      LoginApi.LoginRepoInterface loginRepo) {

    this.mvpView = mvpView;
    this.loginRepo = loginRepo;
    // The presenter registers itself with the view, so the view only has to construct it.
    this.mvpView.setPresenter(this);
  }

  @Override
  public void subscribe() {

  }

  @Override
  public void unsubscribe() {
    // There is nothing to cancel before the first login or after the request has finished.
    if (subscription == null || subscription.isUnsubscribed()) return;

    subscription.unsubscribe();
  }

  @Override
  public boolean isWechatInstalled() {
    return WechatApi.instance(mvpView.getContext()).isWechatInstalled();
  }

  @Override
  public void loginWechat(String authCode) {
    LoginApi.LoginRequest request = new LoginApi.LoginRequest();
    request.authCode = authCode;
    request.os = "android";

    // Each new call replaces the stored subscription, so unsubscribe cancels only the latest
    // request.
    subscription = loginRepo.authWechat(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<LoginApi.LoginData>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            // All WeChat failures take the generic error path; there is no separate branch for
            // rejected credentials.
            mvpView.onError(e);
          }

          @Override
          public void onNext(LoginApi.LoginData loginData) {
            mvpView.onLoggedIn();
          }
        });
  }

  @Override
  public void loginCw(String username, String password) {
    LoginApi.LoginRequest request = new LoginApi.LoginRequest();
    request.username = username;
    request.password = password;
    request.os = "android";

    subscription = loginRepo.auth(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<LoginApi.LoginData>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {

            e.printStackTrace();
            if (e instanceof HttpException) {
              Response<?> response = ((HttpException) e).response();
              // Only HTTP 401 counts as wrong credentials; a 500 or a network error goes on to
              // onError.
              if (response.code() == 401) {
                mvpView.onLoginError();
                return;
              }
            }

            mvpView.onError(e);
          }

          @Override
          public void onNext(LoginApi.LoginData loginData) {
            mvpView.onLoggedIn();
          }
        });
  }
}
