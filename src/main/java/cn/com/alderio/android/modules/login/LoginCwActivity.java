/*
 * Username and password login screen. onCreate inflates the layout, binds the views, then builds a
 * LoginPresenter that registers itself through setPresenter; the click listeners are wired only
 * after that. A login tap checks both fields, switches to the busy state and passes the values to
 * the presenter. The presenter's callbacks either finish with RESULT_OK or restore the idle state
 * with an error. The presenter is subscribed on resume and unsubscribed on pause.
 */
package cn.com.alderio.android.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.library.fancybutton.FancyButton;

public class LoginCwActivity extends LoginBaseActivity
    implements LoginContract.MvpView
{

  LoginContract.MvpPresenter presenter;

  @BindView(R.id.login_username)
  EditText username;
  @BindView(R.id.login_password)
  EditText password;
  @BindView(R.id.login_button)
  FancyButton login;
  @BindView(R.id.signup_button)
  TextView signup;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_login_cw);
    // Binding must come before setupSkip and the other setup calls, which use the bound fields.
    ButterKnife.bind(this);
    initPresenter();

    setupSkip();
    setupLogin();
    setupSignupLink();
  }

  private void initPresenter() {
    // The instance is not kept here; the presenter's constructor calls setPresenter, which stores
    // it in the field.
    new LoginPresenter(this, Injection.instance().provideLoginApiRepo(this));
  }

  protected void setupLogin() {
    login.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String usernameValue = username.getText().toString();
        String passwordValue = password.getText().toString();

        // Only the first empty field gets an error; if both are empty, only the username is marked
        // and nothing is sent.
        if (TextUtils.isEmpty(usernameValue)) {
          String error = getResources().getString(R.string.login_type_username);
          username.setError(error);
        } else if (TextUtils.isEmpty(passwordValue)) {
          String error = getResources().getString(R.string.login_type_password);
          password.setError(error);
        } else {
          startLogin();
          presenter.loginCw(usernameValue, passwordValue);
        }
      }
    });
  }

  protected void setupSignupLink() {
    signup.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("http://www.guide-site.example/sign-up"));
        startActivity(browserIntent);
      }
    });
  }

  @Override public void onLoggedIn() {
    finishWithResult(Activity.RESULT_OK);
  }

  /**
   * Rejected credentials show the message on the username field, not in a snackbar, and the screen
   * becomes usable again.
   */
  @Override public void onLoginError() {
    String error = getResources().getString(R.string.login_invalid_credentials);
    username.setError(error);
    endLogin();
  }

  /**
   * Any other failure shows the generic login error snackbar through the base class and ends the
   * busy state.
   */
  @Override public void onError(Throwable e) {
    super.onError(R.string.error_login);
    endLogin();
  }

  @Override public void setPresenter(LoginContract.MvpPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override protected void onResume() {
    super.onResume();
    presenter.subscribe();
  }

  @Override protected void onPause() {
    super.onPause();
    presenter.unsubscribe();
  }

  private void checkPresenter() {
    if (presenter == null) {
      initPresenter();
    }
  }

  @Override public void onRescuePresenter(MvpViewModelBasedInterface view) {
    initPresenter();
  }
}
