/*
 * Attaches the fragment's four view fields to views found by id under a source, and returns an
 * unbinder that sets them back to null. bind must run before the fragment uses those fields.
 * unbind may be called once; a second call throws.
 */
package cn.com.alderio.android.modules.listings.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

public class ListingDetailFragment$$ViewBinder<T extends ListingDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, naming the quoted field, when the id is missing under source. Each
    // of the four ids must therefore exist in the bound layout.
    view = finder.findRequiredView(source, R.id.goto_comment, "field 'gotoComment'");
    target.gotoComment = finder.castView(view, R.id.goto_comment, "field 'gotoComment'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.swipe_target, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.listing_comments_header, "field 'commentsHeader'");
    target.commentsHeader = finder.castView(view, R.id.listing_comments_header, "field 'commentsHeader'");
    view = finder.findRequiredView(source, R.id.listing_favorite, "field 'favoriteButton'");
    target.favoriteButton = finder.castView(view, R.id.listing_favorite, "field 'favoriteButton'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ListingDetailFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also serves as the unbound flag: it is set to null only after every field has been
      // cleared, so later calls reach this throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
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
