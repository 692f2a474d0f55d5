/*
 * Models an event that Gson fills from JSON and Realm stores by id, and presents it as a
 * shareable, trackable item with coordinates. Its categories list and optional listing drive the
 * helper methods: hasCategories guards the category loop in getScreenName, and hasDeals guards
 * getDeals, so neither reads an absent or empty list. The distance field comes from JSON but is
 * kept out of Realm, while rootCategory and hit are not read from JSON at all.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.geo.GeoModel;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.EventRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class Event extends RealmObject implements
        MvpModelInterface,
        Shareable,
        Trackable,
        GeoModel,
        EventRealmProxyInterface {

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

    /**
     * Not exposed to JSON, so it stays 0 unless set locally.
     */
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

    @SerializedName("phone")
    @Expose
    public String phone;

    /**
     * Parsed as a float from the "rating" key; a missing key leaves it at 0.
     */
    @SerializedName("rating")
    @Expose
    public float rating;

    /**
     * Latitude and longitude back getLatitude and getLongitude; a missing key leaves either one at
     * 0.0.
     */
    @SerializedName("latitude")
    @Expose
    public double latitude;

    @SerializedName("longitude")
    @Expose
    public double longitude;

    @SerializedName("date")
    @Expose
    public DateRange dateRange;

    @SerializedName("city")
    @Expose
    public City city;

    @SerializedName("categories")
    @Expose
    public RealmList<EventCategory> categories;

    /**
     * True only for a non-null, non-empty list; getScreenName checks this before it indexes
     * categories.
     */
    public boolean hasCategories() {
        return categories != null && categories.size() > 0;
    }

    @SerializedName("listing")
    @Expose
    public Listing listing;

    /**
     * Delegates to the linked Listing, so an event with no listing, or whose listing has a null or
     * empty deals list, has no deals.
     */
    public boolean hasDeals() {
        return listing != null && listing.hasDeals();

    }

    /**
     * Returns the listing's own deals list when there is one and otherwise a new empty ArrayList,
     * so callers never get null; adding to that empty list changes nothing stored.
     */
    public List<Deal> getDeals() {
        return hasDeals() ? listing.deals : new ArrayList<Deal>();
    }

    /**
     * Not exposed to JSON; null until a caller assigns it.
     */
    public EventCategory rootCategory;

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
     * Joins the city name, the literal "Listing", each category name and the event name with " -
     * ". For example, city CityA, categories Food and Music and name Jazz Night give "CityA -
     * Listing - Food - Music - Jazz Night"; with no categories the result is "CityA - Listing -
     * Jazz Night". city must be non-null because its name is read without a check.
     */
    @Override
    public String getScreenName() {
        StringBuilder sb = new StringBuilder();

        sb.append(city.name).append(" - ");

        sb.append("Listing");

        if (hasCategories()) {
            sb.append(" - ");

            for (int i = 0; i < categories.size(); ++i) {
                sb.append(categories.get(i).name);

                // Adds a separator only between categories; the separator before the event name is
                // appended after the loop.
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

    @SerializedName("distance")
    @Expose
    @Ignore
    public double distance;

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$hit() {
        return hit;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$addressCn() {
        return addressCn;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public DateRange realmGet$dateRange() {
        return dateRange;
    }

    @Override
    public RealmList<EventCategory> realmGet$categories() {
        return categories;
    }

    @Override
    public Listing realmGet$listing() {
        return listing;
    }

    @Override
    public EventCategory realmGet$rootCategory() {
        return rootCategory;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$hit(long hit) {
        this.hit = hit;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$addressCn(String addressCn) {
        this.addressCn = addressCn;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$dateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    @Override
    public void realmSet$categories(RealmList<EventCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$listing(Listing listing) {
        this.listing = listing;
    }

    @Override
    public void realmSet$rootCategory(EventCategory rootCategory) {
        this.rootCategory = rootCategory;
    }
}
