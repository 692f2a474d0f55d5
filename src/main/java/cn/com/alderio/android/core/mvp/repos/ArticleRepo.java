/*
 * Combines a Realm-backed local repo and an API-backed remote repo for articles through
 * MvpDataRepoProduction, with a cache size of 500. Before writing, save links the category through
 * existing and derives the root category from it. It also stamps hit times with the current clock
 * and gives the video the article's id. relatedArticles prefers stored results and asks the API
 * only when none are stored.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoProduction;
import cn.com.alderio.android.core.mvp.models.Article;

import io.realm.Realm;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ArticleRepo extends MvpDataRepoProduction<Article>
        implements ArticleRepoInterface {

    private static final int CACHE_SIZE = 500;

    public ArticleRepo(Context context) {
        super(context, Article.class);

        setRepos(new ArticleRepoLocal(context), new ArticleRepoRemote(context));
        setCacheSize(CACHE_SIZE);
    }

    @Override
    protected void save(Realm realm, Article article) {
        // The category is swapped first because the next line derives rootCategory from the
        // swapped value.
        article.realmSet$category(existing(realm, article.realmGet$category()));
        article.realmSet$rootCategory(rootCategory(article.realmGet$category()));

        if (article.realmGet$relatedArticles() != null) {
            article.realmSet$relatedArticles(
                    existing(realm, article.realmGet$relatedArticles()));
            for (Article a : article.realmGet$relatedArticles()) {
                a.realmSet$hit(System.currentTimeMillis());
            }
        }

        // Gives the nested video the article's id as its primary key before the write.
        if (article.realmGet$video() != null) {
            article.realmGet$video().realmSet$id(article.realmGet$id());
        }

        article.realmSet$hit(System.currentTimeMillis());

        // copyToRealmOrUpdate writes the article and its nested objects, updating any row whose
        // primary key already exists.
        realm.copyToRealmOrUpdate(article);
    }

    @Override
    public Observable<List<Article>> relatedArticles(Article article) {
        // concat with first takes the first item emitted: a local result, if there is one, means
        // the API is never called. An empty local result is dropped, so the API is asked then.
        return Observable.concat(
                localRepo().relatedArticles(article).filter(new Func1<List<Article>, Boolean>() {
                    @Override
                    public Boolean call(List<Article> articles) {
                        return !articles.isEmpty();
                    }
                }),
                remoteRepo().relatedArticles(article)
        ).first();
    }

    /**
     * Casts the base-class field; the constructor passes ArticleRepoLocal and ArticleRepoRemote,
     * and both implement ArticleRepoInterface.
     */
    private ArticleRepoInterface localRepo() {
        return (ArticleRepoInterface)localRepo;
    }

    private ArticleRepoInterface remoteRepo() {
        return (ArticleRepoInterface)remoteRepo;
    }
}
