package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.geo.GeoModel;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Listing extends RealmObject implements
        MvpModelInterface,
        Shareable,
        Trackable,
        GeoModel {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @Override
    public long getId() {
        return id;
    }

    @SerializedName("name")
    @Expose
    public String name;

    @Override
    public String getName() {
        return name;
    }

    public long hit;

    @Override
    public long getHit() {
        return hit;
    }

    @SerializedName("name_cn")
    @Expose
    public String nameCn;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("sub_name")
    @Expose
    public String subName;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("image_url")
    @Expose
    public String imageUrl;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("address_cn")
    @Expose
    public String addressCn;

    @SerializedName("opening_hour")
    @Expose
    public String openingHour;

    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("closed")
    @Expose
    public boolean closed;

    @SerializedName("rating")
    @Expose
    public float rating;

    @SerializedName("price_range")
    @Expose
    public PriceRange priceRange;

    @SerializedName("latitude")
    @Expose
    public double latitude;

    @SerializedName("longitude")
    @Expose
    public double longitude;

    @SerializedName("cuisine")
    @Expose
    public Cuisine cuisine;

    @SerializedName("city")
    @Expose
    public City city;

    /**
     * Read from the JSON key "neighbour_district".
     */
    @SerializedName("neighbour_district")
    @Expose
    public District district;

    @SerializedName("categories")
    @Expose
    public RealmList<ListingCategory> categories;

    @SerializedName("new_opening")
    @Expose
    public boolean newOpening;

    @SerializedName("editor_pick")
    @Expose
    public boolean editorPick;

    @SerializedName("deals")
    @Expose
    public RealmList<Deal> deals;

    public boolean hasDeals() {
        return deals != null && deals.size() > 0;
    }

    @SerializedName("events")
    @Expose
    public RealmList<Event> events;

    public ListingCategory rootCategory;

    /**
     * Not mapped from JSON. It stays false and 0 unless set through ad().
     */
    public boolean isAd = false;

    public int adPosition = 0;

    /**
     * Builds a placeholder for an ad slot. Only isAd and adPosition are set, so id stays 0, name
     * is null, and any two such placeholders are equal under equals().
     */
    public static Listing ad(int adPosition) {
        Listing listing = new Listing();

        listing.isAd = true;
        listing.adPosition = adPosition;

        return listing;
    }

    @SerializedName("distance")
    @Expose
    @Ignore
    public double distance;

    @Override
    public String toString() {
        return name;
    }

    /**
     * Two Listings are equal when their ids match, whatever their other fields hold. Other types
     * fall back to RealmObject equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Listing) {
            return this.id == ((Listing) o).id;
        }
        return super.equals(o);
    }

    /**
     * Narrows the long id to int, so ids 1 and 4294967297 share hash 1. This stays consistent with
     * equals because both use only id.
     */
    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Same format as Event's screen name, for example "Shanghai - Listing - Bars - Rooftop - Sky
     * Bar". A null city throws.
     */
    @Override
    public String getScreenName() {
        StringBuilder sb = new StringBuilder();

        sb.append(city.name).append(" - ");

        sb.append("Listing");

        if (categories != null && categories.size() > 0) {
            sb.append(" - ");

            for (int i = 0; i < categories.size(); ++i) {
                sb.append(categories.get(i).name);

                if (i < categories.size() - 1) {
                    sb.append(" - ");
                }
            }
        }

        sb.append(" - ").append(name);

        return sb.toString();
    }

    @Override
    public String[] getCustomDimensions() {
        return new String[0];
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
