/*
 * Extends the generic data repo contract for articles with a lookup of related articles, served by
 * the local, remote and testing repos.
 */
package cn.com.alderio.android.core.mvp.repos;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.models.Article;

import java.util.List;

import rx.Observable;

public interface ArticleRepoInterface extends MvpDataRepoInterface<Article> {
    Observable<List<Article>> relatedArticles(Article article);
}
