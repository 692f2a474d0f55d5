/*
 * Binds the two login buttons after the base activity's views and sets them back to null on
 * unbind.
 */
package cn.com.alderio.android.modules.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.fancybutton.FancyButton;

public class LoginActivity$$ViewBinder<T extends cn.com.alderio.android.modules.login.LoginActivity> extends cn.com.alderio.android.modules.login.LoginBaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The super call binds the base views first. The cast matches the unbinder type that
    // createUnbinder below returns.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.login_wechat, "field 'loginWechat'");
    target.loginWechat = finder.castView(view, R.id.login_wechat, "field 'loginWechat'");
    view = finder.findRequiredView(source, R.id.login_cw, "field 'loginCw'");
    target.loginCw = finder.castView(view, R.id.login_cw, "field 'loginCw'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> extends cn.com.alderio.android.modules.login.LoginBaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Clears the base fields first, then these two, so the activity keeps no views after
     * unbinding.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.loginWechat = null;
      target.loginCw = null;
    }
  }
}
