package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.alderio.android.core.mvp.MvpDataRepoLocal;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.models.Option;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Local Data Repository
 */
public class ListingRepoLocal extends MvpDataRepoLocal<Listing> {

    public ListingRepoLocal(Context context) {
        super(context, Listing.class);
    }

    /**
     * Emits the Listing only if its description is not empty
     */
    @Override
    public Observable<Listing> get(long id) {
        // A cached listing with an empty description is not emitted.
        return super.get(id).filter(new Func1<Listing, Boolean>() {
            @Override
            public Boolean call(Listing listing) {
                return !TextUtils.isEmpty(listing.realmGet$description());
            }
        });
    }

    @Override
    protected List<Listing> query(Realm realm, Bundle filterOptions) {
        RealmQuery<Listing> query = realm.where(Listing.class);

        // -- Filter By ListingCategory
        long[] listingCategoryIds = filterOptions.getLongArray("category_ids");
        if (listingCategoryIds != null && listingCategoryIds.length > 0) {
            // Find Selected ListingCategory & children ids
            List<Long> ids = children(realm, listingCategoryIds, ListingCategory.class);
            filterIds(query, "categories.id", ids);
        }

        // -- Filter By District
        long districtId = filterOptions.getLong("district_id");
        // Ids of 0 or less mean no district filter; a missing key reads as 0.
        if (districtId > 0) {
            // Find Selected District & children ids
            List<Long> ids = children(realm, districtId, District.class);
            filterIds(query, "district.id", ids);
        }

        // -- Filter By Cuisine
        long cuisineId = filterOptions.getLong("cuisine_id");
        if (cuisineId > 0) {
            // Find Selected Cuisine & children ids
            List<Long> ids = children(realm, cuisineId, Cuisine.class);
            filterIds(query, "cuisine.id", ids);
        }

        // Filter By Filters
        long[] filters = filterOptions.getLongArray("filters");
        // Each chosen filter code adds its condition to the same query, so all chosen conditions
        // must match. The AMEX codes add nothing, and unknown codes are skipped. The two price
        // sorts split price range ids at 5: 5 and up, or 4 and below.
        if (filters != null && filters.length > 0) {
            for (long filter : filters) {
                if (filter == Option.EDITORS_PICK) {
                    query.equalTo("editorPick", true);
                } else if (filter == Option.NEW_OPENINGS) {
                    query.equalTo("newOpening", true);
                } else if (filter == Option.HAVING_DEALS) {
                    query.greaterThan("deals.id", 0);
                } else if (filter == Option.AMEX_OFFER) {
                    // do nothing
                } else if (filter == Option.AMEX_ACCEPTED) {
                    // do nothing
                } else if (filter == Option.HIGHEST_RATED) {
                    query.greaterThan("rating", 3f);
                } else if (filter == Option.MOST_EXPENSIVE) {
                    query.greaterThanOrEqualTo("priceRange.id", 5);
                } else if (filter == Option.LEAST_EXPENSIVE) {
                    query.lessThanOrEqualTo("priceRange.id", 4);
                }
            }
        }

        return query.findAll();
    }

}
