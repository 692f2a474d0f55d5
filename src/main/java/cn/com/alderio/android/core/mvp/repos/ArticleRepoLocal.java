/*
 * Reads articles from Realm. get passes an article on only when it has detail text, and
 * relatedArticles returns up to four of the newest stored articles.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.text.TextUtils;

import cn.com.alderio.android.core.mvp.MvpDataRepoLocal;
import cn.com.alderio.android.core.mvp.models.Article;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class ArticleRepoLocal extends MvpDataRepoLocal<Article>
        implements ArticleRepoInterface {

    public ArticleRepoLocal(Context context) {
        super(context, Article.class);
    }

    @Override
    public Observable<Article> get(long id) {
        // TextUtils.isEmpty is true for both null and "", so a stored article without detail
        // yields an empty Observable instead of a partial article.
        return super.get(id).filter(new Func1<Article, Boolean>() {
            @Override
            public Boolean call(Article article) {
                return !TextUtils.isEmpty(article.realmGet$detail());
            }
        });
    }

    @Override
    public Observable<List<Article>> relatedArticles(Article article) {
        // The article argument is not read, and the query runs only when the Observable is
        // subscribed.
        return Observable.fromCallable(new Callable<List<Article>>() {
            @Override
            public List<Article> call() throws Exception {
                Realm realm = getDataStore();
                RealmResults<Article> results = realm.where(Article.class)
                        .findAllSorted("date", Sort.DESCENDING);
                List<Article> articles;

                // Caps the result at four, newest first: 10 stored articles give the newest 4, 3
                // give all 3, and none give an empty list.
                if (results.size() > 4) {
                    // copyFromRealm detaches the objects, so they stay usable after realm.close
                    // below.
                    articles = realm.copyFromRealm(results.subList(0, 4));
                } else {
                    articles = realm.copyFromRealm(results);
                }

                realm.close();

                return articles;
            }
        });
    }
}
