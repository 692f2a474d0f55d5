/*
 * Process-wide singleton that hands out repositories by forwarding each provide call to one
 * ProvisionInterface chosen by mode. It starts in TESTING mode. setMode swaps in a new provision,
 * and later provide calls use it. Repositories obtained before the swap are not replaced. With
 * both shown provisions, every provide call builds a new repository, so nothing is shared between
 * callers. The four metadata methods cast the provision's result to MetadataRepoInterface.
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
import cn.com.alderio.android.core.mvp.repos.MetadataRepoInterface;
import cn.com.alderio.android.modules.aroundme.AroundMeApi;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.search.SearchApi;
import cn.com.alderio.android.modules.splash.MetadataApi;
import cn.com.alderio.android.modules.update.UpdateApi;

public class Injection {
    /**
     * Selects which provision setupProvision builds.
     */
    public enum Mode {
        TESTING, PRODUCTION
    }

    /**
     * Created eagerly when the class loads, so the constructor and its setupProvision call run
     * once, before any instance() call returns.
     */
    private static Injection instance = new Injection();
    /**
     * Replaced as a whole by each setupProvision call; the provide methods always read the current
     * one.
     */
    private ProvisionInterface provision;
    /**
     * Field initializers run before the constructor body, so the constructor's setupProvision sees
     * TESTING.
     */
    private Mode mode = Mode.TESTING;

    private Injection() {
        setupProvision();
    }

    public static Injection instance() {
        return instance;
    }

    /**
     * Returns whatever the current provision builds; with both shown provisions that is a new
     * instance per call.
     */
    public ArticleRepoInterface provideArticleRepo(Context context) {
        return provision.provideArticleRepo(context);
    }

    public MvpDataRepoInterface<Listing> provideListingRepo(Context context) {
        return provision.provideListingRepo(context);
    }

    public MvpDataRepoInterface<Comment> provideCommentRepo(Context context) {
        return provision.provideCommentRepo(context);
    }

    public MvpDataRepoInterface<Event> provideEventRepo(Context context) {
        return provision.provideEventRepo(context);
    }

    public MvpDataRepoInterface<Deal> provideDealRepo(Context context) {
        return provision.provideDealRepo(context);
    }

    public MvpDataRepoInterface<City> provideCityRepo(Context context) {
        return provision.provideCityRepo(context);
    }

    public MetadataRepoInterface<ListingCategory> provideListingCategoryRepo(Context context) {
        // The provision declares an MvpDataRepoInterface result, and the raw cast returns it as
        // MetadataRepoInterface. If the object does not implement that interface, a
        // ClassCastException is thrown here.
        return (MetadataRepoInterface) provision.provideListingCategoryRepo(context);
    }

    public MetadataRepoInterface<EventCategory> provideEventCategoryRepo(Context context) {
        return (MetadataRepoInterface) provision.provideEventCategoryRepo(context);
    }

    public MetadataRepoInterface<Cuisine> provideCuisineRepo(Context context) {
        return (MetadataRepoInterface) provision.provideCuisineRepo(context);
    }

    public MetadataRepoInterface<District> provideDistrictRepo(Context context) {
        return (MetadataRepoInterface) provision.provideDistrictRepo(context);
    }

    public SearchApi.SearchApiRepoInterface provideSearchApiRepo(Context context) {
        return provision.provideSearchApiRepo(context);
    }

    public MetadataApi.MetadataApiRepoInterface provideMetadataApiRepo(Context context) {
        return provision.provideMetadataApiRepo(context);
    }

    public LoginApi.LoginRepoInterface provideLoginApiRepo(Context context) {
        return provision.provideLoginApiRepo(context);
    }

    public FavoritesApi.FavoritesRepoInterface provideFavoritesApiRepo(Context context) {
        return provision.provideFavoritesApiRepo(context);
    }

    public AroundMeApi.AroundMeRepoInterface provideAroundMeApiRepo(Context context) {
        return provision.provideAroundMeApiRepo(context);
    }

    public UpdateApi.UpdateApiRepoInterface provideUpdateApiRepo(Context context) {
        return provision.provideUpdateApiRepo(context);
    }

    /**
     * Rebuilds the provision even when the mode is unchanged. A null mode is stored first and then
     * the switch throws NullPointerException, so later calls keep the old provision while mode is
     * null.
     */
    public void setMode(Mode newMode) {
        mode = newMode;
        setupProvision();
    }

    /**
     * Each enum value has a case, so every mode leaves provision set.
     */
    private void setupProvision() {
        switch (mode) {
            case TESTING:
                provision = new ProvisionTesting();
                break;
            case PRODUCTION:
                provision = new ProvisionProduction();
                break;
        }
    }
}
