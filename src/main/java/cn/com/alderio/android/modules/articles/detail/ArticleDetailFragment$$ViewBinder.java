/*
 * Binds the share bar and the two web views of ArticleDetailFragment by resource id, and clears
 * them again. bind finds each required view in the source, casts it to the field's type and
 * assigns it. The quoted field names appear in the error raised when a view is missing. The
 * returned unbinder holds the target until unbind nulls the three fields.
 */
package cn.com.alderio.android.modules.articles.detail;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;

public class ArticleDetailFragment$$ViewBinder<T extends ArticleDetailFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.view_share, "field 'viewShare'");
    target.viewShare = finder.castView(view, R.id.view_share, "field 'viewShare'");
    view = finder.findRequiredView(source, R.id.article_video_web, "field 'videoWebView'");
    target.videoWebView = finder.castView(view, R.id.article_video_web, "field 'videoWebView'");
    view = finder.findRequiredView(source, R.id.article_detail, "field 'detailWebView'");
    target.detailWebView = finder.castView(view, R.id.article_detail, "field 'detailWebView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ArticleDetailFragment>
      implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws instead of touching the fragment
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.viewShare = null;
      target.videoWebView = null;
      target.detailWebView = null;
    }
  }
}
