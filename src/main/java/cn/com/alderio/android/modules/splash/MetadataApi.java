/*
 * Defines the metadata contract and the JSON shapes it travels in. The repository interface has
 * loadMetadata to emit the metadata, hasMetadata to report whether a local copy exists, and close
 * to release storage. MetadataResponse holds a MetadataData under the key "data", and MetadataData
 * holds the six parsed lists.
 */
package cn.com.alderio.android.modules.splash;

import cn.com.alderio.android.core.mvp.models.Category;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.ListingCategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;

public class MetadataApi {
    public interface MetadataApiRepoInterface {
        Observable<MetadataData> loadMetadata();

        boolean hasMetadata();

        void close();
    }

    public class MetadataResponse {
        @SerializedName("data")
        @Expose
        MetadataData data;
    }

    /**
     * Each list is read from the JSON key in its annotation, not from the field name, so renaming
     * a field leaves parsing unchanged; note that the key "cuisine" is singular while its field is
     * plural.
     */
    public class MetadataData {
        @SerializedName("cities")
        @Expose
        List<City> cities;
        @SerializedName("article_categories")
        @Expose
        List<Category> articleCategories;
        @SerializedName("listing_categories")
        @Expose
        List<ListingCategory> listingCategories;
        @SerializedName("event_categories")
        @Expose
        List<EventCategory> eventCategories;
        @SerializedName("neighbourhoods")
        @Expose
        List<District> neighbourhoods;
        @SerializedName("cuisine")
        @Expose
        List<Cuisine> cuisines;
    }
}
