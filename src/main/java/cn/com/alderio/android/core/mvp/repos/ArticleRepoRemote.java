/*
 * Fetches articles from the API through Apis and unwraps the data field of each response. list and
 * relatedArticles both call the articles endpoint for the current city: list uses the given page
 * and LIMIT, while relatedArticles uses page 1 and four items. get asks for one article by id.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoRemote;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.core.mvp.models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ArticleRepoRemote extends MvpDataRepoRemote<Article>
        implements ArticleRepoInterface {

    public ArticleRepoRemote(Context context) {
        super(context, Article.class);
    }

    @Override
    public Observable<List<Article>> list(int page, Bundle filterOptions) {
        // filterOptions is not read; only the page and the city shape the request.
        return getApis().articles(getCity(), page, LIMIT).map(new Func1<ArticlesResponse, List<Article>>() {
            @Override
            public List<Article> call(ArticlesResponse response) {
                return response.data;
            }
        });
    }

    @Override
    public Observable<Article> get(long id) {
        return getApis().article(id).map(new Func1<ArticleResponse, Article>() {
            @Override
            public Article call(ArticleResponse response) {
                return response.data;
            }
        });
    }

    @Override
    public Observable<List<Article>> relatedArticles(Article article) {
        // The article argument is not read, so every article gets the same first four articles of
        // its city, matching the local cap of four.
        return getApis().articles(getCity(), 1, 4).map(new Func1<ArticlesResponse, List<Article>>() {
            @Override
            public List<Article> call(ArticlesResponse response) {
                return response.data;
            }
        });
    }

    /**
     * Gson fills data from the "data" field; if that field is absent, data stays null and the
     * mapped result is null.
     */
    public class ArticlesResponse extends Response {
        @Expose
        @SerializedName("data")
        public List<Article> data;
    }

    public class ArticleResponse extends Response {
        @Expose
        @SerializedName("data")
        public Article data;
    }
}
