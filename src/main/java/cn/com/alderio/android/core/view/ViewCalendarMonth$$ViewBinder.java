/*
 * Wires the calendar field of ViewCalendarMonth to the view with id view_calendar in the bound
 * source, and returns an unbinder that clears the field again. The text passed to the finder names
 * the field being bound.
 */
package cn.com.alderio.android.core.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class ViewCalendarMonth$$ViewBinder<T extends ViewCalendarMonth> implements ViewBinder<T> {
  protected static class InnerUnbinder<T extends ViewCalendarMonth> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Each unbinder works only once: target is nulled after the first call, so a second unbind
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.compactCalendarView = null;
    }
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.view_calendar, "field 'compactCalendarView'");
    target.compactCalendarView = finder.castView(view, R.id.view_calendar, "field 'compactCalendarView'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return an InnerUnbinder subclass that clears more
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }
}
