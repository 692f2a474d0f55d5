/*
 * Connects TaxiActivity's address TextView to its layout and releases it again. bind looks up the
 * required view by id, casts it into the addressText field and returns an unbinder that holds the
 * activity. The unbinder's unbind clears the field and drops the activity, so it works once; a
 * second call throws IllegalStateException because the held target is already null.
 */
package cn.com.alderio.android.modules.listings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

public class TaxiActivity$$ViewBinder<T extends TaxiActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.listing_taxi_address, "field 'addressText'");
    target.addressText = finder.castView(view, R.id.listing_taxi_address, "field 'addressText'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own InnerUnbinder, whose unbind(T) hook clears
   * further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TaxiActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.addressText = null;
    }
  }
}
