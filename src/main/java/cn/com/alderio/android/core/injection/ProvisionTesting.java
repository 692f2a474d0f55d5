/*
 * ProvisionInterface implementation that Injection starts with, since TESTING is its initial mode,
 * and keeps until setMode(PRODUCTION) is called. Each method builds the matching class with the
 * Testing suffix from the given context and returns a new instance per call, with no caching. As
 * in the production provision, the first ten methods narrow their return types to the concrete
 * classes, while the API repository methods return the nested interface types. Repository
 * instances are not shared, so each caller gets its own object, and switching modes does not touch
 * instances already handed out.
 */
package cn.com.alderio.android.core.injection;

import android.content.Context;

import cn.com.alderio.android.core.mvp.repos.ArticleRepoTesting;
import cn.com.alderio.android.core.mvp.repos.CityRepoTesting;
import cn.com.alderio.android.core.mvp.repos.CommentRepoTesting;
import cn.com.alderio.android.core.mvp.repos.CuisineRepoTesting;
import cn.com.alderio.android.core.mvp.repos.DealRepoTesting;
import cn.com.alderio.android.core.mvp.repos.DistrictRepoTesting;
import cn.com.alderio.android.core.mvp.repos.EventCategoryRepoTesting;
import cn.com.alderio.android.core.mvp.repos.EventRepoTesting;
import cn.com.alderio.android.core.mvp.repos.ListingCategoryRepoTesting;
import cn.com.alderio.android.core.mvp.repos.ListingRepoTesting;
import cn.com.alderio.android.modules.aroundme.AroundMeApi;
import cn.com.alderio.android.modules.aroundme.AroundMeRepoTesting;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.listings.favorites.FavoritesRepoTesting;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.login.LoginApiRepoTesting;
import cn.com.alderio.android.modules.search.SearchApi;
import cn.com.alderio.android.modules.search.SearchApiRepoTesting;
import cn.com.alderio.android.modules.splash.MetadataApi;
import cn.com.alderio.android.modules.splash.MetadataApiRepoTesting;
import cn.com.alderio.android.modules.update.UpdateApi;
import cn.com.alderio.android.modules.update.UpdateApiRepoTesting;

/**
 * Stateless, so Injection can build a new one on every setupProvision call without losing
 * anything.
 */
public class ProvisionTesting implements ProvisionInterface{
    @Override
    public ArticleRepoTesting provideArticleRepo(Context context) {
        return new ArticleRepoTesting(context);
    }

    @Override
    public ListingRepoTesting provideListingRepo(Context context) {
        return new ListingRepoTesting(context);
    }

    @Override
    public CommentRepoTesting provideCommentRepo(Context context) {
        return new CommentRepoTesting(context);
    }

    @Override
    public EventRepoTesting provideEventRepo(Context context) {
        return new EventRepoTesting(context);
    }

    @Override
    public DealRepoTesting provideDealRepo(Context context) {
        return new DealRepoTesting(context);
    }

    @Override
    public CityRepoTesting provideCityRepo(Context context) {
        return new CityRepoTesting(context);
    }

    /**
     * Must implement MetadataRepoInterface, because Injection casts this result to it; the same
     * applies to the next three methods.
     */
    @Override
    public ListingCategoryRepoTesting provideListingCategoryRepo(Context context) {
        return new ListingCategoryRepoTesting(context);
    }

    @Override
    public EventCategoryRepoTesting provideEventCategoryRepo(Context context) {
        return new EventCategoryRepoTesting(context);
    }

    @Override
    public CuisineRepoTesting provideCuisineRepo(Context context) {
        return new CuisineRepoTesting(context);
    }

    @Override
    public DistrictRepoTesting provideDistrictRepo(Context context) {
        return new DistrictRepoTesting(context);
    }

    /**
     * Declared with the nested interface type, so this class and the production one can be swapped
     * without callers changing.
     */
    @Override
    public SearchApi.SearchApiRepoInterface provideSearchApiRepo(Context context) {
        return new SearchApiRepoTesting(context);
    }

    @Override
    public MetadataApi.MetadataApiRepoInterface provideMetadataApiRepo(Context context) {
        return new MetadataApiRepoTesting(context);
    }

    @Override
    public LoginApi.LoginRepoInterface provideLoginApiRepo(Context context) {
        // A new instance per call; two callers never share one.
        return new LoginApiRepoTesting(context);
    }

    @Override
    public FavoritesApi.FavoritesRepoInterface provideFavoritesApiRepo(Context context) {
        return new FavoritesRepoTesting(context);
    }

    @Override
    public AroundMeApi.AroundMeRepoInterface provideAroundMeApiRepo(Context context) {
        return new AroundMeRepoTesting(context);
    }

    @Override
    public UpdateApi.UpdateApiRepoInterface provideUpdateApiRepo(Context context) {
        // Like every method here, this only passes the context to the constructor.
        return new UpdateApiRepoTesting(context);
    }
}
