/*
 * Connects the discovery screen's view fields to the views in its inflated layout and later clears
 * them again. bind looks up each required view by id, casts it to the field's declared type and
 * stores it on the target, then returns an unbinder that holds the target until unbind nulls those
 * same ten fields.
 */
package cn.com.alderio.android.modules.listings.discovery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.swipecard.SwipeFlingAdapterView;
import cn.com.alderio.android.utils.views.DiscoveryLoadingView;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class DiscoveryActivity$$ViewBinder<T extends DiscoveryActivity> implements ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, with the field name as the description. The order
   * of lookups does not matter because each field is set independently.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.discovery_root, "field 'root'");
    target.root = finder.castView(view, R.id.discovery_root, "field 'root'");
    view = finder.findRequiredView(source, R.id.discovery_loading, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.discovery_loading, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.discovery_loading_view, "field 'loading'");
    target.loading = finder.castView(view, R.id.discovery_loading_view, "field 'loading'");
    view = finder.findRequiredView(source, R.id.discovery_user_logo, "field 'userLogo'");
    target.userLogo = finder.castView(view, R.id.discovery_user_logo, "field 'userLogo'");
    view = finder.findRequiredView(source, R.id.discovery_cards, "field 'cardsLayout'");
    target.cardsLayout = finder.castView(view, R.id.discovery_cards, "field 'cardsLayout'");
    view = finder.findRequiredView(source, R.id.discovery_swipe_view, "field 'swipeView'");
    target.swipeView = finder.castView(view, R.id.discovery_swipe_view, "field 'swipeView'");
    view = finder.findRequiredView(source, R.id.discovery_like, "field 'likeButton'");
    target.likeButton = finder.castView(view, R.id.discovery_like, "field 'likeButton'");
    // likeBg and dislikeBg are plain View fields, so the found view is assigned directly without a
    // cast; the same holds for dislikeBg below.
    view = finder.findRequiredView(source, R.id.discovery_like_bg, "field 'likeBg'");
    target.likeBg = view;
    view = finder.findRequiredView(source, R.id.discovery_dislike, "field 'dislikeButton'");
    target.dislikeButton = finder.castView(view, R.id.discovery_dislike, "field 'dislikeButton'");
    view = finder.findRequiredView(source, R.id.discovery_dislike_bg, "field 'dislikeBg'");
    target.dislikeBg = view;
    return unbinder;
  }

  /**
   * Kept as a protected factory so a subclass binder can return its own unbinder that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DiscoveryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Unbinding works only once: target is nulled after clearing, so a second call hits the null
     * check and throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.root = null;
      target.loadingLayout = null;
      target.loading = null;
      target.userLogo = null;
      target.cardsLayout = null;
      target.swipeView = null;
      target.likeButton = null;
      target.likeBg = null;
      target.dislikeButton = null;
      target.dislikeBg = null;
    }
  }
}
