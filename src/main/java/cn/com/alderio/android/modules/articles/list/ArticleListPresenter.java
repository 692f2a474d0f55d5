/*
 * Presenter for the article list. All loading behaviour comes from the model-based list presenter
 * base, which gets the view and the Article repository unchanged.
 */
package cn.com.alderio.android.modules.articles.list;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedList;
import cn.com.alderio.android.core.mvp.models.Article;

public class ArticleListPresenter extends MvpPresenterModelBasedList<ArticleListContract.MvpView, Article> implements ArticleListContract.MvpPresenter {

    public ArticleListPresenter(ArticleListContract.MvpView mvpView, MvpDataRepoInterface<Article> dataRepo) {
        super(mvpView, dataRepo);
    }
}
