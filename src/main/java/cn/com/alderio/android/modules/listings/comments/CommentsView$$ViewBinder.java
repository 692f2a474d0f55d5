/*
 * Ties the six CommentsView fields to their views inside the given source and releases them later.
 * bind looks up each id with findRequiredView, casts the view to the field's declared type with
 * castView, and assigns it. The returned unbinder keeps the CommentsView until unbind clears all
 * six fields and drops the reference; after that, another unbind throws IllegalStateException.
 */
package cn.com.alderio.android.modules.listings.comments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.library.swipetoloadlayout.SwipeToLoadLayout;

import com.hedgehog.ratingbar.RatingBar;
import com.wang.avi.AVLoadingIndicatorView;

public class CommentsView$$ViewBinder<T extends CommentsView> implements ViewBinder<T> {
  /**
   * CommentsView calls ButterKnife.bind(this, rootView), so source is that root view and every id
   * must exist inside it.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.comment_new_rating, "field 'newCommentRating'");
    // The description string names the field, so a lookup or cast failure on this id points to
    // newCommentRating.
    target.newCommentRating = finder.castView(view, R.id.comment_new_rating, "field 'newCommentRating'");
    view = finder.findRequiredView(source, R.id.comment_new_comment, "field 'newCommentEdit'");
    target.newCommentEdit = finder.castView(view, R.id.comment_new_comment, "field 'newCommentEdit'");
    view = finder.findRequiredView(source, R.id.comment_new_submit, "field 'newCommentSubmit'");
    target.newCommentSubmit = finder.castView(view, R.id.comment_new_submit, "field 'newCommentSubmit'");
    view = finder.findRequiredView(source, R.id.comment_new_loading, "field 'newCommentLoading'");
    target.newCommentLoading = finder.castView(view, R.id.comment_new_loading, "field 'newCommentLoading'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.comment_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.comment_list, "field 'recyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CommentsView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Being final, this always runs the null check and clears target; subclasses change only the
     * unbind(T) hook below.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the fields releases the views while the CommentsView object itself may live on.
     */
    protected void unbind(T target) {
      target.newCommentRating = null;
      target.newCommentEdit = null;
      target.newCommentSubmit = null;
      target.newCommentLoading = null;
      target.refreshLayout = null;
      target.recyclerView = null;
    }
  }
}
