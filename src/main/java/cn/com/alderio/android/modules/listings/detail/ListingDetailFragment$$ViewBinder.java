package cn.com.alderio.android.modules.listings.detail;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.fancybutton.FancyButton;

public class ListingDetailFragment$$ViewBinder<T extends cn.com.alderio.android.modules.listings.detail.ListingDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ListingDetailFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each bound view must exist in the layout; findRequiredView fails on a missing id, naming the
    // field.
    view = (View) finder.findRequiredView(source, R.id.goto_comment, "field 'gotoComment'");
    target.gotoComment = (ImageView) finder.castView(view, R.id.goto_comment, "field 'gotoComment'");
    view = (View) finder.findRequiredView(source, R.id.swipe_target, "field 'scrollView'");
    target.scrollView = (NestedScrollView) finder.castView(view, R.id.swipe_target, "field 'scrollView'");
    view = (View) finder.findRequiredView(source, R.id.listing_comments_header, "field 'commentsHeader'");
    target.commentsHeader = (TextView) finder.castView(view, R.id.listing_comments_header, "field 'commentsHeader'");
    view = (View) finder.findRequiredView(source, R.id.listing_favorite, "field 'favoriteButton'");
    target.favoriteButton = (FancyButton) finder.castView(view, R.id.listing_favorite, "field 'favoriteButton'");
    return unbinder;
  }

  /**
   * Can be overridden so that a subclass binder clears more fields.
   */
  protected ListingDetailFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ListingDetailFragment$$ViewBinder.InnerUnbinder<T>(target);
  }

  /**
   * Holds the fragment until unbind() runs, then drops it.
   */
  protected static class InnerUnbinder<T extends cn.com.alderio.android.modules.listings.detail.ListingDetailFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind() throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing the fields is what marks the bindings as cleared.
      target = null;
    }

    protected void unbind(T target) {
      target.gotoComment = null;
      target.scrollView = null;
      target.commentsHeader = null;
      target.favoriteButton = null;
    }
  }
}
