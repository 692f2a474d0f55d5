/*
 * Contract for building every repository the app uses, one factory method per data type, each
 * given a Context. Injection holds one implementation at a time and forwards its provide calls to
 * it. ProvisionProduction and ProvisionTesting implement it with their own repository classes.
 */
package cn.com.alderio.android.core.injection;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.repos.ArticleRepoInterface;
import cn.com.alderio.android.modules.aroundme.AroundMeApi;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.search.SearchApi;
import cn.com.alderio.android.modules.splash.MetadataApi;
import cn.com.alderio.android.modules.update.UpdateApi;

public interface ProvisionInterface {
    /**
     * Both shown implementations pass this context straight to the repository constructor.
     */
    ArticleRepoInterface provideArticleRepo(Context context);

    MvpDataRepoInterface<Listing> provideListingRepo(Context context);

    MvpDataRepoInterface<Comment> provideCommentRepo(Context context);

    MvpDataRepoInterface<Event> provideEventRepo(Context context);

    MvpDataRepoInterface<Deal> provideDealRepo(Context context);

    MvpDataRepoInterface<City> provideCityRepo(Context context);

    /**
     * Declared as MvpDataRepoInterface, but Injection casts the result to MetadataRepoInterface,
     * so implementations must return an object that also implements that interface; the same holds
     * for the next three methods.
     */
    MvpDataRepoInterface<ListingCategory> provideListingCategoryRepo(Context context);

    MvpDataRepoInterface<EventCategory> provideEventCategoryRepo(Context context);

    MvpDataRepoInterface<Cuisine> provideCuisineRepo(Context context);

    MvpDataRepoInterface<District> provideDistrictRepo(Context context);

    /**
     * These methods return repository interfaces nested in the matching API classes instead of the
     * generic data repository.
     */
    SearchApi.SearchApiRepoInterface provideSearchApiRepo(Context context);

    MetadataApi.MetadataApiRepoInterface provideMetadataApiRepo(Context context);

    LoginApi.LoginRepoInterface provideLoginApiRepo(Context context);

    FavoritesApi.FavoritesRepoInterface provideFavoritesApiRepo(Context context);

    AroundMeApi.AroundMeRepoInterface provideAroundMeApiRepo(Context context);

    UpdateApi.UpdateApiRepoInterface provideUpdateApiRepo(Context context);
}
