/*
 * Backs the article detail screen with the loaded article held in model. If the article already
 * lists related articles, those are used directly. Otherwise they are fetched from the repository
 * on an IO thread and delivered on the main thread. Each share method hands the article to Wechat,
 * Facebook or a general share helper. Every public method requires model to be non-null.
 */
package cn.com.alderio.android.modules.articles.detail;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBased;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.core.mvp.repos.ArticleRepoInterface;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.social.FacebookApi;
import cn.com.alderio.android.wxapi.WechatApi;

import com.google.common.base.Preconditions;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleDetailPresenter
        extends MvpPresenterModelBased<ArticleDetailContract.MvpView, Article>
        implements ArticleDetailContract.MvpPresenter {
    public ArticleDetailPresenter(long modelId, ArticleDetailContract.MvpView mvpView,
            ArticleRepoInterface dataRepo) {
        super(modelId, mvpView, dataRepo);
    }

    @Override public void loadRelatedArticles () {
        // checkNotNull throws a NullPointerException if the article has not been loaded yet.
        Preconditions.checkNotNull(model);
        if (model.realmGet$relatedArticles() != null &&
                !model.realmGet$relatedArticles().isEmpty()) {
            mvpView.onRelatedArticlesLoaded(model.realmGet$relatedArticles());
        } else {
            getRepo().relatedArticles(model)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<Article>>() {
                        @Override
                        public void onCompleted () {

                        }

                        // A not-logged-in failure asks the view to request login. Any other error
                        // goes to the base class's error handler.
                        @Override public void onError (Throwable e) {
                            if (LoginHelper.becauseNotLoggedIn(e)) {
                                mvpView.onAuthRequired();
                            } else {
                                error(e);
                            }
                        }

                        // Any list is passed on, including an empty one; the fragment ignores null
                        // or empty lists.
                        @Override public void onNext (List<Article> articles) {
                            mvpView.onRelatedArticlesLoaded(articles);
                        }
                    });
        }
    }

    @Override public void shareToWechatFriends () {
        Preconditions.checkNotNull(model);
        WechatApi.instance(mvpView.getContext()).shareToFriends(model);

    }

    @Override public void shareToWechatMoment () {
        Preconditions.checkNotNull(model);
        WechatApi.instance(mvpView.getContext()).shareToMoment(model);
    }

    @Override public void shareToFacebook () {
        Preconditions.checkNotNull(model);
        FacebookApi.instance().share(mvpView, model);
    }

    @Override public void shareToOthers () {
        Preconditions.checkNotNull(model);
        Activities.share(mvpView.getContext(), model);

    }

    /**
     * dataRepo is typed by the base class, so it is cast back to the article repository that the
     * activity passed in.
     */
    private ArticleRepoInterface getRepo () {
        return (ArticleRepoInterface) dataRepo;
    }

}
