/*
 * Serves dummy articles parsed as an Article array from the raw articles resource.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoTesting;
import cn.com.alderio.android.core.mvp.models.Article;

import java.util.List;

import rx.Observable;

/*
 * Dummy data for testing
 */
public class ArticleRepoTesting extends MvpDataRepoTesting<Article>
        implements ArticleRepoInterface {

    public ArticleRepoTesting(Context context) {
        super(context, Article.class);
        setResource(Article[].class, R.raw.articles);
    }

    /**
     * Returns the whole dummy list, with no cap of four as in the local and remote repos.
     */
    @Override
    public Observable<List<Article>> relatedArticles(Article article) {
        return list();
    }
}
