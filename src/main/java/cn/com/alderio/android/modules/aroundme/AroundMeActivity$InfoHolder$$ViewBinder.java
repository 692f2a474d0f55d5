/*
 * Binds the five info-window views of InfoHolder by id and fails with a message naming the field
 * if one is missing or has the wrong type. The returned Unbinder nulls those fields and can be
 * used only once.
 */
package cn.com.alderio.android.modules.aroundme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

import com.hedgehog.ratingbar.RatingBar;

public class AroundMeActivity$InfoHolder$$ViewBinder<T extends AroundMeActivity.InfoHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Unlike the activity binder, no listeners are attached here, so the unbinder only needs the
    // target.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.info_image, "field 'image'");
    target.image = finder.castView(view, R.id.info_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.info_title, "field 'title'");
    target.title = finder.castView(view, R.id.info_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.info_sub_title, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.info_sub_title, "field 'subTitle'");
    view = finder.findRequiredView(source, R.id.info_rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.info_rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.info_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.info_distance, "field 'distance'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AroundMeActivity.InfoHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws IllegalStateException, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.image = null;
      target.title = null;
      target.subTitle = null;
      target.rating = null;
      target.distance = null;
    }
  }
}
