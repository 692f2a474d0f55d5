/*
 * Fetches listings from a remote API. list asks for one page for the current city and builds the
 * request body from a Bundle of UI choices; get fetches one listing by id. Both map the response
 * envelope down to its data field, so subscribers see only the models. composePost turns the
 * bundle into nested filter and sort objects, and reads the device location from stored
 * preferences each time it runs. The inner classes are Gson mapping types whose serialized names
 * give the JSON keys of the responses and the request body.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoRemote;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Option;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.utils.Preferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListingRepoRemote extends MvpDataRepoRemote<Listing> {
    public ListingRepoRemote(Context context) {
        super(context, Listing.class);
    }

    /**
     * Emits one page of listings. The page index is passed through as given and LIMIT sets the
     * page size. A null options bundle produces a body whose filters and sort are both null.
     */
    @Override
    public Observable<List<Listing>> list(int page, Bundle options) {
        // The map step unwraps the envelope. If a response has no data key, Gson leaves the field
        // null, so the list emitted is null.
        return getApis().listings(getCity(), page, LIMIT, composePost(options))
                .map(new Func1<ListingsResponse, List<Listing>>() {
                    @Override
                    public List<Listing> call(ListingsResponse listingsResponse) {
                        return listingsResponse.data;
                    }
                });
    }

    /**
     * Emits the single listing with the given id, unwrapped from its response envelope in the same
     * way as list.
     */
    @Override
    public Observable<Listing> get(long id) {
        return getApis().listing(id)
                .map(new Func1<ListingResponse, Listing>() {
                    @Override
                    public Listing call(ListingResponse listingResponse) {
                        return listingResponse.data;
                    }
                });
    }

    /**
     * With a null bundle the body stays empty. Otherwise filters and sort are always created, even
     * when no choice sets any field, so the body then carries zero and false defaults.
     */
    private ListingsPost composePost(Bundle bundle) {
        ListingsPost params = new ListingsPost();
        if(bundle != null) {
            params.filters = new Filters();
            params.sort = new Sort();

            // The location comes from preferences, not from the bundle. When none is stored,
            // filters.location stays null.
            android.location.Location currentLocation = Preferences.instance(context).getLocation();
            if(currentLocation != null) {
                params.filters.location = new Location(currentLocation.getLatitude(), currentLocation.getLongitude());
            }

            // An empty array is treated the same as a missing key, and categoryIds is left null.
            long[] categoryIds = bundle.getLongArray("category_ids");
            if(categoryIds != null && categoryIds.length > 0) {
                params.filters.categoryIds = categoryIds;
            }

            // Bundle.getLong returns 0 for a missing key, so an unset district or cuisine is sent
            // as 0 rather than left out.
            params.filters.districtId = bundle.getLong("district_id");
            params.filters.cuisineId = bundle.getLong("cuisine_id");

            // Filter ids selected in the UI, mapped onto filter flags and sort options
            long[] filters = bundle.getLongArray("filters");
            // Each id sets one flag. Unknown ids are ignored and repeated ids are harmless. The
            // three sort flags are independent, so ids for HIGHEST_RATED and LEAST_EXPENSIVE
            // together send both highest_rated and least_expensive as true.
            if(filters != null && filters.length > 0) {
                for(long filter : filters) {
                    if(filter == Option.EDITORS_PICK) {
                        params.filters.editorPick = true;
                    } else if(filter == Option.NEW_OPENINGS) {
                        params.filters.newOpening = true;
                    } else if(filter == Option.HAVING_DEALS) {
                        params.filters.havingDeals = true;
                    } else if(filter == Option.AMEX_OFFER) {
                        params.filters.amexOffer = true;
                    } else if(filter == Option.AMEX_ACCEPTED) {
                        params.filters.acceptAmex = true;
                    } else if(filter == Option.HIGHEST_RATED) {
                        params.sort.highestRated = true;
                    } else if(filter == Option.MOST_EXPENSIVE) {
                        params.sort.mostExpensive = true;
                    } else if(filter == Option.LEAST_EXPENSIVE) {
                        params.sort.leastExpensive = true;
                    }
                }
            }
        }
        return params;
    }

    /**
     * Gson target for the list call. list reads only its data array.
     */
    public class ListingsResponse extends Response {
        @SerializedName("data") @Expose public List<Listing> data;
    }

    /**
     * Gson target for the get call. get reads only its data object.
     */
    public class ListingResponse extends Response {
        @SerializedName("data") @Expose public Listing data;
    }

    /**
     * Top-level request body. Both fields are null when composePost received no bundle.
     */
    public class ListingsPost {
        @SerializedName("filters") @Expose public Filters filters;
        @SerializedName("sort") @Expose public Sort sort;
    }

    /**
     * Filter part of the request body. Its numeric fields default to 0 and its flags to false when
     * composePost does not set them.
     */
    public class Filters {
        @SerializedName("location") @Expose public Location location;
        @SerializedName("location_range") @Expose public LocationRange locationRange;
        @SerializedName("cuisine_id") @Expose public long cuisineId;
        @SerializedName("category_ids") @Expose public long[] categoryIds;
        @SerializedName("district_id") @Expose public long districtId;
        @SerializedName("editor_pick") @Expose public boolean editorPick;
        @SerializedName("new_opening") @Expose public boolean newOpening;
        @SerializedName("having_deals") @Expose public boolean havingDeals;
        @SerializedName("amex_offer") @Expose public boolean amexOffer;
        @SerializedName("accept_amex") @Expose public boolean acceptAmex;
    }

    public class Sort {
        @SerializedName("highest_rated") @Expose public boolean highestRated;
        @SerializedName("most_expensive") @Expose public boolean mostExpensive;
        @SerializedName("least_expensive") @Expose public boolean leastExpensive;
    }

    /**
     * Holds two corners: top-left at index 0 and bottom-right at index 1. Inside Filters this
     * makes the JSON nest location_range twice, with an array of two points inside.
     */
    public class LocationRange {
        @SerializedName("location_range") @Expose public Location[] locationRange = new Location[2];

        public LocationRange(Location leftTopCornerLocation, Location rightBottomCornerLocation) {
            locationRange[0] = leftTopCornerLocation;
            locationRange[1] = rightBottomCornerLocation;
        }
    }

    /**
     * A latitude and longitude pair, filled by composePost from android.location.Location values.
     */
    public class Location {
        @SerializedName("latitude") @Expose public double latitude;
        @SerializedName("longitude") @Expose public double longitude;

        public Location(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
