/*
 * Login screen with two routes. The WeChat button opens WXEntryActivity for REQUEST_LOGIN_WECHAT,
 * and the returned auth code goes to the presenter. The account button opens LoginCwActivity for
 * REQUEST_LOGIN_CW, and its result is passed straight back. The presenter is subscribed in onResume and
 * unsubscribed in onPause, and is rebuilt whenever it is null. Both buttons are disabled while a
 * login runs and re-enabled on error.
 */
package cn.com.alderio.android.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.wxapi.WXEntryActivity;

public class LoginActivity extends LoginBaseActivity
		implements LoginContract.MvpView {

	@BindView(R.id.login_wechat) FancyButton loginWechat;
	@BindView(R.id.login_cw) FancyButton loginCw;

	/**
	 * Filled only through setPresenter. initPresenter builds a LoginPresenter with this view but
	 * does not assign the field itself.
	 */
	private LoginContract.MvpPresenter presenter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sendTrack("Login");

		// Must follow setContentView and come before the setup methods, which use the bound
		// buttons.
		ButterKnife.bind(this);

		// Runs before the click listeners are set, since they call the presenter.
		initPresenter();
		setupLoginWechat();
		setupLoginCw();
		setupSkip();
	}

	private void initPresenter() {
		new LoginPresenter(this, Injection.instance().provideLoginApiRepo(this));
	}

	private void setupLoginWechat() {
		colorLoginWechatButton();
		loginWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checked at click time, so the answer reflects the moment of the tap.
				if (presenter.isWechatInstalled()) {
					// The request code and the auth action are the values onActivityResult and
					// WXEntryActivity expect.
					Activities.goTo(LoginActivity.this, WXEntryActivity.class)
							.with(WXEntryActivity.EXTRA_ACTION, WXEntryActivity.ACTION_AUTH)
							.startForResult(REQUEST_LOGIN_WECHAT);
				} else {
					Snackbar.make(root, R.string.error_wechat_not_installed, Snackbar.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	private void setupLoginCw() {
		colorLoginCwButton();
		loginCw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request code is matched in onActivityResult.
				Activities.goTo(LoginActivity.this, LoginCwActivity.class)
						.startForResult(REQUEST_LOGIN_CW);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_LOGIN_CW) {
			Log.d("Login", "onActivityResult LOGIN_CW " + resultCode);
			// Any result from the account screen, success or not, closes this screen with that
			// same code.
			finishWithResult(resultCode);
		} else if (requestCode == REQUEST_LOGIN_WECHAT) {
			Log.d("Login", "onActivityResult LOGIN_WECHAT " + resultCode);
			if (resultCode == RESULT_OK) {
				// Reads extras from data without a null check, so an OK result must carry an
				// auth code extra.
				String authCode = data.getExtras().getString(WXEntryActivity.EXTRA_AUTH_CODE);
				Log.d("Login", "onActivityResult auth code received");
				startLogin(authCode);
			} else if (resultCode == RESULT_CANCELED) {
				Snackbar.make(root, R.string.auth_canceled, Snackbar.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Disables both buttons so a second login cannot start while this one runs; endLogin turns
	 * them back on.
	 */
	protected void startLogin(String authCode) {
		loginWechat.setEnabled(false);
		loginCw.setEnabled(false);
		super.startLogin();
		presenter.loginWechat(authCode);
	}

	@Override
	protected void endLogin() {
		loginWechat.setEnabled(true);
		loginCw.setEnabled(true);
		super.endLogin();
	}

	private void colorLoginWechatButton() {
		loginWechat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press: white text, background from transparent to the WeChat colour, light
				// icon. On release or cancel, each of these is reversed.
				int textColor, originBgColor, bgColor;

				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					textColor = ContextCompat.getColor(LoginActivity.this, R.color.colorWechat);
					loginWechat.getTextViewObject().setTextColor(textColor);

					originBgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorWechat);
					bgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorTransparent);
					colorBackground(loginWechat, originBgColor, bgColor);

					loginWechat.getIconImageObject()
							.setImageResource(R.drawable.ic_login_wechat);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					textColor = ContextCompat.getColor(LoginActivity.this, R.color.colorWhite);
					loginWechat.getTextViewObject().setTextColor(textColor);

					originBgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorTransparent);
					bgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorWechat);
					colorBackground(loginWechat, originBgColor, bgColor);

					loginWechat.getIconImageObject()
							.setImageResource(R.drawable.ic_login_wechat_light);
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		});
	}

	private void colorLoginCwButton() {
		loginCw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same press and release feedback as the WeChat button, with background only.
				int originBgColor, bgColor;

				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					originBgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorWhiteTransparent);
					bgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorTransparent);
					colorBackground(loginCw, originBgColor, bgColor);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					originBgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorTransparent);
					bgColor = ContextCompat.getColor(LoginActivity.this, R.color.colorWhiteTransparent);
					colorBackground(loginCw, originBgColor, bgColor);
				}
				return false;
			}
		});
	}

	@Override
	public void onLoggedIn() {
		// Success closes with RESULT_OK for the caller.
		finishWithResult(RESULT_OK);
	}

	@Override
	public void onLoginError() {
		super.onError(R.string.error_login);
		endLogin();
	}

	@Override
	public void onError(Throwable e) {
		// Both error paths show the same message and re-enable the buttons.
		super.onError(R.string.error_login);
		endLogin();
	}

	@Override
	public void setPresenter(LoginContract.MvpPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds a lost presenter before subscribing, so presenter must be non-null by then.
		checkPresenter();
		presenter.subscribe();
	}

	@Override
	protected void onPause() {
		super.onPause();
		checkPresenter();
		presenter.unsubscribe();
	}

	private void checkPresenter() {
		if (presenter == null) {	// re-create the presenter if it was lost
			initPresenter();
		}
	}

	@Override
	public void onRescuePresenter(MvpViewModelBasedInterface view) {
		initPresenter();
	}
}
