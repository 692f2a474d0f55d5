/*
 * Declares the data contract for favorites. It covers the repository operations for favorite ids,
 * paged favorite listings, adding and removing favorites, and locally kept dislikes. It also holds
 * the response bodies whose data field Gson fills from the server JSON.
 */
package cn.com.alderio.android.modules.listings.favorites;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * 收藏列表相关接口、数据封装.
 */
public class FavoritesApi {

    /**
     * Remote operations return Observables, while allDislikes and dislike run synchronously and
     * return their result directly.
     */
    public interface FavoritesRepoInterface extends MvpDataRepoInterface<Listing> {

        Observable<Set<Long>> allFavorites();

        List<Long> allDislikes();

        void dislike(long id);

        Observable<Boolean> isFavorite(long id);

        Observable<List<Listing>> favorites(int page);

        Observable<Response> addFavorite(long id);

        Observable<Response> removeFavorites(long id);

    }

    public static class FavoritesResponse extends Response {

        @Expose
        @SerializedName("data")
        public List<Listing> data;

    }
    /**
     * The ids are held in a Set, so duplicate ids in the response collapse into one entry.
     */
    public static class AllFavoritesResponse extends Response {

        @Expose
        @SerializedName("data")
        public Set<Long> data;

    }
}
