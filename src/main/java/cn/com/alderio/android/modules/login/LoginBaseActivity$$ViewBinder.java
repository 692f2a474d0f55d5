/*
 * Binds the three LoginBaseActivity views by resource id and returns an unbinder that later sets
 * them to null. bind looks up each id as required and casts it to the field's type. createUnbinder
 * is the hook that subclasses override so their unbinder can extend this one.
 */
package cn.com.alderio.android.modules.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

import com.wang.avi.AVLoadingIndicatorView;

public class LoginBaseActivity$$ViewBinder<T extends LoginBaseActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView throws if the id is not in the layout, and the message names the field.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");

    view = finder.findRequiredView(source, R.id.login_skip, "field 'loginSkip'");
    target.loginSkip = finder.castView(view, R.id.login_skip, "field 'loginSkip'");

    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");

    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  static protected class InnerUnbinder<T extends LoginBaseActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclasses override this and call super first, so the base fields are cleared as well.
     */
    protected void unbind(T target) {
      target.root = null;
      target.loginSkip = null;
      target.loading = null;
    }
  }
}
