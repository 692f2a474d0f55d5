package cn.com.alderio.android.modules.aroundme;

import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;

public class AroundMeApi {
    /**
     * Plain coordinate pair serialized by Gson; only fields marked with Expose are written.
     */
    public static class Location {
        @Expose @SerializedName("latitude") public double latitude;
        @Expose @SerializedName("longitude")public double longitude;
    }
    public static class AroundMeRequest {
        /**
         * Holds two corners: the top-left (north, west) and the bottom-right (south, east) of the
         * visible map.
         */
        @Expose @SerializedName("location_range") public Location[] locationRange;
        @Expose @SerializedName("category_ids") public long[] categoryIds;
    }
    /**
     * Wraps the listings for a map search under the "data" key.
     */
    public static class AroundMeResponse extends Response {
        @Expose @SerializedName("data") public List<Listing> data;
    }

    public interface AroundMeRepoInterface {
        /**
         * Search listings by specific parameters.
         *
         * @param request  location range and category ids
         * @return {@link Observable} that can be used to unsubscribe and manage lifecycle.
         */
        Observable<List<Listing>> search(AroundMeRequest request);

        /**
         * Search listings by keywords of user input.
         *
         * @param query  user input
         * @return {@link Observable} that can be used to unsubscribe and manage lifecycle.
         */
        Observable<List<Listing>> search(String query);
    }
}
