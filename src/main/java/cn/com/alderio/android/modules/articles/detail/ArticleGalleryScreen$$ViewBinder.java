/*
 * Binds the carousel field of ArticleGalleryScreen to the view with id article_image_carousel, and
 * clears it again. bind fails with the quoted field name in its error if that view is missing. The
 * unbinder keeps the screen until unbind nulls the field.
 */
package cn.com.alderio.android.modules.articles.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.imageslider.SliderLayout;

public class ArticleGalleryScreen$$ViewBinder<T extends ArticleGalleryScreen> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.article_image_carousel, "field 'carousel'");
    target.carousel = finder.castView(view, R.id.article_image_carousel, "field 'carousel'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ArticleGalleryScreen>
      implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, because the first call already dropped the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.carousel = null;
    }
  }
}
