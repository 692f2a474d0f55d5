/*
 * Declares the HTTP endpoints as a Retrofit interface, each returning an RxJava Observable of the
 * parsed response. @Path values are put into the URL template, @Query values are added as query
 * parameters, and @Body objects are serialized as the request body. The response types are nested
 * classes of the repos and modules that call these methods.
 */
package cn.com.alderio.android.core.mvp.repos;

import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.modules.aroundme.AroundMeApi;
import cn.com.alderio.android.modules.listings.favorites.FavoritesApi;
import cn.com.alderio.android.modules.login.LoginApi;
import cn.com.alderio.android.modules.search.SearchApi;
import cn.com.alderio.android.modules.splash.MetadataApi;
import cn.com.alderio.android.modules.update.UpdateApi;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/*
 * API definitions for Retrofit
 */
public interface Apis {
    @GET("metadata")
    Observable<MetadataApi.MetadataResponse> metadata();

    @GET("listings/{id}")
    Observable<ListingRepoRemote.ListingResponse> listing(@Path("id") long listingId);

    /**
     * This is a POST although it fetches data: the city and paging go in the query, and everything
     * else goes in the ListingsPost body.
     */
    @POST("listings")
    Observable<ListingRepoRemote.ListingsResponse> listings(@Query("city") long cityId,
            @Query("page")int page,
            @Query("limit")int limit,
            @Body ListingRepoRemote.ListingsPost post);

    /**
     * Takes paging and an AroundMeRequest body, but no city parameter.
     */
    @POST("listings/map")
    Observable<AroundMeApi.AroundMeResponse> listingsForMap(@Query("page")int page,
            @Query("limit")int limit,
            @Body AroundMeApi.AroundMeRequest request);

    @GET("articles/{id}")
    Observable<ArticleRepoRemote.ArticleResponse> article(@Path("id") long articleId);

    @GET("articles")
    Observable<ArticleRepoRemote.ArticlesResponse> articles(
            @Query("city") long cityId,
            @Query("page")int page,
            @Query("limit")int limit);

    @GET("events/{id}")
    Observable<EventRepoRemote.EventResponse> event(@Path("id") long event);

    /**
     * Same shape as listings: city and paging as query parameters, plus an EventsPost body.
     */
    @POST("events")
    Observable<EventRepoRemote.EventsResponse> events(@Query("city") long cityId,
                                                      @Query("page")int page,
                                                      @Query("limit")int limit,
                                                      @Body EventRepoRemote.EventsPost post);

    @GET("deals/{id}")
    Observable<DealRepoRemote.DealResponse> deal(@Path("id") long dealId);

    /**
     * Only paging is sent; unlike articles and events, deals take no city.
     */
    @GET("deals")
    Observable<DealRepoRemote.DealsResponse> deals(
            @Query("page")int page,
            @Query("limit")int limit);

    /**
     * The search text goes in the "query" parameter, scoped by city and paged.
     */
    @GET("search")
    Observable<SearchApi.SearchResponse> search(@Query("query") String query, @Query("city") long cityId,
                                  @Query("page")int page,
                                  @Query("limit")int limit);

    @POST("auth")
    Observable<LoginApi.LoginResponse> auth(@Body LoginApi.LoginRequest request);

    @POST("auth/wechat")
    Observable<LoginApi.LoginResponse> authWechat(@Body LoginApi.LoginRequest request);

    /**
     * The comment list and postComment share one path, told apart by HTTP method: GET reads a page
     * and POST sends a Comment body.
     */
    @GET("listings/{id}/comments")
    Observable<CommentRepo.CommentsResponse> comments(@Path("id") long listingId,
                                                      @Query("page")int page,
                                                      @Query("limit")int limit);

    @POST("listings/{id}/comments")
    Observable<Response> postComment(@Path("id") long listingId, @Body Comment comment);

    @GET("listings/favorites")
    Observable<FavoritesApi.FavoritesResponse> favorites(@Query("page")int page,
                                                         @Query("limit")int limit);

    @GET("listings/favorites/all")
    Observable<FavoritesApi.AllFavoritesResponse> allFavorites();

    /**
     * Adding and removing a favorite share one path, told apart by PUT and DELETE; neither sends a
     * body.
     */
    @PUT("listings/{id}/favorites")
    Observable<Response> addFavorite(@Path("id") long listingId);

    @DELETE("listings/{id}/favorites")
    Observable<Response> removeFavorite(@Path("id") long listingId);

    /**
     * Sends the given version and os strings as query parameters and reads the reply as
     * UpdateResponse.
     */
    @GET("apps-update")
    Observable<UpdateApi.UpdateResponse> update(@Query("version") String version,
                                                @Query("os") String os);
}
