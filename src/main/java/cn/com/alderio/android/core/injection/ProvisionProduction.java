/*
 * ProvisionInterface implementation that Injection uses in PRODUCTION mode. Each method builds a
 * new repository from the given context, with no caching, so two calls return two separate
 * instances. The first ten methods narrow their return types to the concrete repository classes,
 * which Java allows for overrides. A caller holding ProvisionProduction directly gets those
 * concrete types, while calls through Injection see only the interface types. The API repository
 * methods keep the nested interface types as their declared returns.
 */
package cn.com.alderio.android.core.injection;

import android.content.Context;

import cn.com.alderio.android.core.mvp.repos.ArticleRepo;
import cn.com.alderio.android.core.mvp.repos.CityRepo;
import cn.com.alderio.android.core.mvp.repos.CommentRepo;
import cn.com.alderio.android.core.mvp.repos.CuisineRepo;
import cn.com.alderio.android.core.mvp.repos.DealRepo;
import cn.com.alderio.android.core.mvp.repos.DistrictRepo;
import cn.com.alderio.android.core.mvp.repos.EventCategoryRepo;
import cn.com.alderio.android.core.mvp.repos.EventRepo;
import cn.com.alderio.android.core.mvp.repos.ListingCategoryRepo;
import cn.com.alderio.android.core.mvp.repos.ListingRepo;
import cn.com.alderio.android.modules.aroundme.AroundMeApi;
import cn.com.alderio.android.modules.aroundme.AroundMeRepo;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.listings.favorites.FavoritesRepo;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.login.LoginApiRepo;
import cn.com.alderio.android.modules.search.SearchApi;
import cn.com.alderio.android.modules.search.SearchApiRepo;
import cn.com.alderio.android.modules.splash.MetadataApi;
import cn.com.alderio.android.modules.splash.MetadataApiRepo;
import cn.com.alderio.android.modules.update.UpdateApi;
import cn.com.alderio.android.modules.update.UpdateApiRepo;

/**
 * Holds no state, so one instance can serve any number of calls.
 */
public class ProvisionProduction implements ProvisionInterface {
    @Override
    public ArticleRepo provideArticleRepo(Context context) {
        return new ArticleRepo(context);
    }

    @Override
    public ListingRepo provideListingRepo(Context context) {
        return new ListingRepo(context);
    }

    @Override
    public CommentRepo provideCommentRepo(Context context) {
        return new CommentRepo(context);
    }

    @Override
    public EventRepo provideEventRepo(Context context) {
        return new EventRepo(context);
    }

    @Override
    public DealRepo provideDealRepo(Context context) {
        return new DealRepo(context);
    }

    @Override
    public CityRepo provideCityRepo(Context context) {
        return new CityRepo(context);
    }

    /**
     * Injection casts this result to MetadataRepoInterface, so ListingCategoryRepo, and likewise
     * the event category, cuisine and district repositories below, has to implement it.
     */
    @Override
    public ListingCategoryRepo provideListingCategoryRepo(Context context) {
        return new ListingCategoryRepo(context);
    }

    @Override
    public EventCategoryRepo provideEventCategoryRepo(Context context) {
        return new EventCategoryRepo(context);
    }

    @Override
    public CuisineRepo provideCuisineRepo(Context context) {
        return new CuisineRepo(context);
    }

    @Override
    public DistrictRepo provideDistrictRepo(Context context) {
        return new DistrictRepo(context);
    }

    /**
     * Returns the interface type, so callers cannot reach SearchApiRepo's own members without a
     * cast.
     */
    @Override
    public SearchApi.SearchApiRepoInterface provideSearchApiRepo(Context context) {
        return new SearchApiRepo(context);
    }

    @Override
    public MetadataApi.MetadataApiRepoInterface provideMetadataApiRepo(Context context) {
        return new MetadataApiRepo(context);
    }

    @Override
    public LoginApi.LoginRepoInterface provideLoginApiRepo(Context context) {
        // A new login repository per call; whatever state one instance keeps is not seen by the
        // next.
        return new LoginApiRepo(context);
    }

    @Override
    public FavoritesApi.FavoritesRepoInterface provideFavoritesApiRepo(Context context) {
        return new FavoritesRepo(context);
    }

    @Override
    public AroundMeApi.AroundMeRepoInterface provideAroundMeApiRepo(Context context) {
        return new AroundMeRepo(context);
    }

    @Override
    public UpdateApi.UpdateApiRepoInterface provideUpdateApiRepo(Context context) {
        // Built from the same context the caller passed to Injection.
        return new UpdateApiRepo(context);
    }
}
