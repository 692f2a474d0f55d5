/*
 * Pairs the article list presenter and view: the view is a model-based list of Article items
 * driven by this presenter, and neither adds methods to the base list contracts.
 */
package cn.com.alderio.android.modules.articles.list;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.core.mvp.models.Article;

public class ArticleListContract {

    public interface MvpPresenter extends MvpPresenterModelBasedListInterface {
    }

    public interface MvpView extends MvpViewModelBasedListInterface<MvpPresenter, Article> {
    }
}
