/*
 * Defines the view and presenter interfaces for the article detail screen. The view receives the
 * loaded Article, the related articles and a login request, while the presenter loads related
 * articles and shares the article to four targets.
 */
package cn.com.alderio.android.modules.articles.detail;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Article;

import java.util.List;

public class ArticleDetailContract {
    public interface MvpView extends MvpViewModelBasedInterface<MvpPresenter, Article> {
        void onRelatedArticlesLoaded(List<Article> articles);

        void onAuthRequired();
    }

    public interface MvpPresenter extends MvpPresenterModelBasedInterface {
        void loadRelatedArticles();

        void shareToWechatFriends();

        void shareToWechatMoment();

        void shareToFacebook();

        void shareToOthers();
    }
}
