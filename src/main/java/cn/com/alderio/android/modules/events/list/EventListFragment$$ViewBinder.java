/*
 * Fills the fragment's calendarLayout and monthView from the given source, failing if either id is
 * missing or has the wrong type. It returns an unbinder that later sets both fields back to null.
 */
package cn.com.alderio.android.modules.events.list;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.view.ViewCalendarMonth;

public class EventListFragment$$ViewBinder<T extends EventListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.event_calendar_layout, "field 'calendarLayout'");
    target.calendarLayout = finder.castView(view, R.id.event_calendar_layout, "field 'calendarLayout'");
    view = finder.findRequiredView(source, R.id.event_month_view, "field 'monthView'");
    target.monthView = finder.castView(view, R.id.event_month_view, "field 'monthView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends EventListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works once: the target reference is cleared afterwards, so a second call throws
      // instead of touching a released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the two fields bound above are cleared; weekView and calendarIndicator are set
     * elsewhere and left as they are.
     */
    protected void unbind(T target) {
      target.calendarLayout = null;
      target.monthView = null;
    }
  }
}
