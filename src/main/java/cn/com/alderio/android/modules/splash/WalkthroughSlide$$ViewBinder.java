/*
 * Binds the image view and done button of WalkthroughSlide from the inflated view and wires the
 * button's click to doneClicked. It returns an unbinder that later clears those references and the
 * listener.
 */
package cn.com.alderio.android.modules.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

public class WalkthroughSlide$$ViewBinder<T extends WalkthroughSlide> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.walkthrough_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.walkthrough_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.walkthrough_done, "field 'doneButton' and method 'doneClicked'");
    target.doneButton = finder.castView(view, R.id.walkthrough_done, "field 'doneButton'");
    unbinder.doneView = view;
    // The debouncing listener drops clicks that arrive before the previous click has been handled,
    // so a quick double tap calls doneClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.doneClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WalkthroughSlide> implements Unbinder {
    private T target;

    View doneView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because target is cleared after the first. doneView keeps the button
     * so its listener can be removed even though doneButton is nulled.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.imageView = null;
      doneView.setOnClickListener(null);
      target.doneButton = null;
    }
  }
}
