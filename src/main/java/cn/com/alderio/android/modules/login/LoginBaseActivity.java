/*
 * Shared base for the login screens: it holds the root layout, the skip link and the loading
 * indicator, and gives subclasses helpers to show errors, switch between an idle and a busy state,
 * and close the screen with a result code. Subclasses must bind the three views before they call
 * setupSkip or the state helpers, because those methods use the fields directly.
 */
package cn.com.alderio.android.modules.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.Animations;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class LoginBaseActivity extends BaseActivity {

  /**
   * Request code for launching the login flow for a result; LoginHelper starts LoginActivity with
   * it.
   */
  public static final int REQUEST_LOGIN = 1;
  public static final int REQUEST_LOGIN_CW = 2;
  public static final int REQUEST_LOGIN_WECHAT = 3;

  @BindView(R.id.root)
  ViewGroup root;
  @BindView(R.id.login_skip)
  TextView loginSkip;
  @BindView(R.id.loading)
  AVLoadingIndicatorView loading;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Tapping skip closes the screen with RESULT_CANCELED, so the caller sees the login as declined.
   */
  protected void setupSkip() {
    loginSkip.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finishWithResult(Activity.RESULT_CANCELED);
      }
    });
  }

  protected void finishWithResult(int result) {
    setResult(result);
    finish();
  }

  protected void onError(@StringRes int errorRes) {
      Snackbar.make(root, errorRes, Snackbar.LENGTH_LONG).show();
  }

  /**
   * Busy state: skip is hidden so the user cannot leave while a request is running, and the
   * spinner is shown; endLogin reverses both.
   */
  protected void startLogin() {
    loginSkip.setVisibility(View.GONE);
    loading.setVisibility(View.VISIBLE);
  }

  protected void endLogin() {
    loginSkip.setVisibility(View.VISIBLE);
    loading.setVisibility(View.GONE);
  }

  /**
   * Animates the button background from start to end, reading each animated value as a color int
   * and applying it as the update arrives.
   */
  protected void colorBackground(final FancyButton button, @ColorInt int start, @ColorInt int end) {
    Animations.color(start, end, new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        button.setBackgroundColor(value);
      }
    });
  }
}
