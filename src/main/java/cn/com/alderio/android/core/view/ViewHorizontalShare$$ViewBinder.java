/*
 * Binds four CircleImageView fields of ViewHorizontalShare to their views by id, and sends each
 * view's clicks to the matching method on the target. The unbinder keeps a reference to each
 * clickable view, so it can remove the click listeners as well as clear the fields. Each listener
 * set in bind has a matching clear in unbind, and the two must stay paired. The fab_other view is
 * bound to the fabInstagram field and calls shareOthers.
 */
package cn.com.alderio.android.core.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewHorizontalShare$$ViewBinder<T extends ViewHorizontalShare> implements ViewBinder<T> {
  protected static class InnerUnbinder<T extends ViewHorizontalShare> implements Unbinder {
    private T target;

    /**
     * Set by bind and read by unbind to detach listeners, so unbind depends on bind having run.
     */
    View shareView;

    View facebookView;

    View othersView;

    View wechatView;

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
      // Removing each listener drops the anonymous listener that captured target, so the view no
      // longer refers to the unbound object.
      shareView.setOnClickListener(null);
      target.fabShare = null;

      facebookView.setOnClickListener(null);
      target.fabFacebook = null;

      othersView.setOnClickListener(null);
      target.fabInstagram = null;

      wechatView.setOnClickListener(null);
      target.fabWechat = null;
    }
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.fab_share, "field 'fabShare' and method 'share'");
    target.fabShare = finder.castView(view, R.id.fab_share, "field 'fabShare'");
    unbinder.shareView = view;
    // DebouncingOnClickListener forwards a click to doClick while suppressing rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fab_facebook, "field 'fabFacebook' and method 'shareFacebook'");
    target.fabFacebook = finder.castView(view, R.id.fab_facebook, "field 'fabFacebook'");
    unbinder.facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareFacebook(v);
      }
    });
    // fab_other is assigned to the fabInstagram field and its clicks go to shareOthers.
    view = finder.findRequiredView(source, R.id.fab_other, "field 'fabInstagram' and method 'shareOthers'");
    target.fabInstagram = finder.castView(view, R.id.fab_other, "field 'fabInstagram'");
    unbinder.othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareOthers(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fab_wechat, "field 'fabWechat' and method 'shareWechat'");
    target.fabWechat = finder.castView(view, R.id.fab_wechat, "field 'fabWechat'");
    unbinder.wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareWechat(v);
      }
    });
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
