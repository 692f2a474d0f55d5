/*
 * Extends the base binder so it also binds the username field, the password field, the login
 * button and the signup link. bind lets the superclass bind the shared views first and create the
 * unbinder through the overridden createUnbinder, so the object it returns is this file's
 * InnerUnbinder. Its unbind clears the base fields through super, then the four added fields.
 */
package cn.com.alderio.android.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.fancybutton.FancyButton;

public class LoginCwActivity$$ViewBinder<T extends LoginCwActivity>
    extends LoginBaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because super.bind calls createUnbinder, which is overridden below to return
    // this subclass.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.login_username, "field 'username'");
    target.username = finder.castView(view, R.id.login_username, "field 'username'");

    view = finder.findRequiredView(source, R.id.login_password, "field 'password'");
    target.password = finder.castView(view, R.id.login_password, "field 'password'");

    view = finder.findRequiredView(source, R.id.login_button, "field 'login'");
    target.login = finder.castView(view, R.id.login_button, "field 'login'");

    view = finder.findRequiredView(source, R.id.signup_button, "field 'signup'");
    target.signup = finder.castView(view, R.id.signup_button, "field 'signup'");

    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  static protected class InnerUnbinder<T extends LoginCwActivity>
      extends LoginBaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Clearing the base fields first means one unbind call releases every view of the screen.
      super.unbind(target);

      target.username = null;
      target.password = null;
      target.login = null;
      target.signup = null;
    }
  }
}
