/*
 * Models a listing that Gson fills from JSON and Realm stores by id, linked to a cuisine, a city,
 * a neighbour district, a price range, categories, deals and events. The same object acts as a
 * shareable, trackable, geo-located item through the interface accessors. ad() gives it a second
 * role: an otherwise empty Listing that marks an ad slot and carries only isAd and a position.
 * Equality and hashing rest on id alone, so two instances with the same id count as one in sets
 * and maps.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.geo.GeoModel;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ListingRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Listing extends RealmObject implements
        MvpModelInterface,
        Shareable,
        Trackable,
        GeoModel,
        ListingRealmProxyInterface {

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
     * Has no JSON mapping, so it starts at 0 and changes only when set locally.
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

    /**
     * Kept as the raw string from "opening_hour"; nothing here parses it.
     */
    @SerializedName("opening_hour")
    @Expose
    public String openingHour;

    @SerializedName("phone")
    @Expose
    public String phone;

    /**
     * closed, newOpening and editorPick are all false when their keys are absent.
     */
    @SerializedName("closed")
    @Expose
    public boolean closed;

    @SerializedName("rating")
    @Expose
    public float rating;

    /**
     * Nested "price_range" object, stored as a linked PriceRange.
     */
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
     * Read from the JSON key "neighbour_district" but named district here and in
     * realmGet$district.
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

    /**
     * Event.hasDeals and Event.getDeals reach this list through hasDeals.
     */
    @SerializedName("deals")
    @Expose
    public RealmList<Deal> deals;

    /**
     * True only when deals is non-null and non-empty; Event.getDeals checks this before it returns
     * the list.
     */
    public boolean hasDeals() {
        return deals != null && deals.size() > 0;
    }

    @SerializedName("events")
    @Expose
    public RealmList<Event> events;

    /**
     * Not exposed to JSON; null until a caller assigns it.
     */
    public ListingCategory rootCategory;

    /**
     * Marks an ad slot rather than a real listing; ad() and realmSet$isAd are what set it.
     */
    public boolean isAd = false;

    public int adPosition = 0;

    /**
     * Creates an unmanaged Listing used only as an ad marker: isAd is true, adPosition is the
     * given value, id stays 0 and every other field keeps its default. Because equality uses id,
     * ads from ad(3) and ad(5) compare equal and both hash to 0.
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

    /**
     * Returns the name, which is null for an ad Listing or for one parsed without "name".
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Another Listing is equal when the ids match, whatever its other fields hold; any other
     * object falls back to the superclass equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Listing) {
            return this.id == ((Listing) o).id;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Truncates id to its low 32 bits, so ids 1 and 4294967297 both hash to 1; equal ids still
        // give equal hashes, which keeps this consistent with equals.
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
     * Uses the same shape as Event.getScreenName: city, "Listing", the category names and the
     * listing name joined by " - ", for example "CityA - Listing - Cafe - Tea House - Blue Door";
     * with no categories the middle part is skipped. city must be non-null, and an ad Listing from
     * ad() has no city.
     */
    @Override
    public String getScreenName() {
        StringBuilder sb = new StringBuilder();

        sb.append(city.name).append(" - ");

        sb.append("Listing");

        // The check is written inline here, and a null or empty list adds no separator.
        if (categories != null && categories.size() > 0) {
            sb.append(" - ");

            for (int i = 0; i < categories.size(); ++i) {
                sb.append(categories.get(i).name);

                // Adds a separator only between names; the separator before the listing name is
                // appended after the loop.
                if (i < categories.size() - 1) {
                    sb.append(" - ");
                }
            }
        }

        sb.append(" - ").append(name);

        return sb.toString();
    }

    /**
     * Returns a new empty array on each call, so listings send no custom dimensions.
     */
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

    @Override
    public int realmGet$adPosition() {
        return adPosition;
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
    public RealmList<ListingCategory> realmGet$categories() {
        return categories;
    }

    @Override
    public City realmGet$city() {
        return city;
    }

    @Override
    public boolean realmGet$closed() {
        return closed;
    }

    @Override
    public Cuisine realmGet$cuisine() {
        return cuisine;
    }

    @Override
    public RealmList<Deal> realmGet$deals() {
        return deals;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public District realmGet$district() {
        return district;
    }

    @Override
    public boolean realmGet$editorPick() {
        return editorPick;
    }

    @Override
    public RealmList<Event> realmGet$events() {
        return events;
    }

    @Override
    public long realmGet$hit() {
        return hit;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public boolean realmGet$isAd() {
        return isAd;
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nameCn() {
        return nameCn;
    }

    @Override
    public boolean realmGet$newOpening() {
        return newOpening;
    }

    @Override
    public String realmGet$openingHour() {
        return openingHour;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public PriceRange realmGet$priceRange() {
        return priceRange;
    }

    @Override
    public float realmGet$rating() {
        return rating;
    }

    @Override
    public ListingCategory realmGet$rootCategory() {
        return rootCategory;
    }

    @Override
    public String realmGet$subName() {
        return subName;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$adPosition(int adPosition) {
        this.adPosition = adPosition;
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
    public void realmSet$categories(RealmList<ListingCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$city(City city) {
        this.city = city;
    }

    @Override
    public void realmSet$closed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public void realmSet$cuisine(Cuisine cuisine) {
        this.cuisine = cuisine;
    }

    @Override
    public void realmSet$deals(RealmList<Deal> deals) {
        this.deals = deals;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$district(District district) {
        this.district = district;
    }

    @Override
    public void realmSet$editorPick(boolean editorPick) {
        this.editorPick = editorPick;
    }

    @Override
    public void realmSet$events(RealmList<Event> events) {
        this.events = events;
    }

    @Override
    public void realmSet$hit(long hit) {
        this.hit = hit;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writing isAd here sets the same flag as ad(), but leaves adPosition as it was.
     */
    @Override
    public void realmSet$isAd(boolean isAd) {
        this.isAd = isAd;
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
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    @Override
    public void realmSet$newOpening(boolean newOpening) {
        this.newOpening = newOpening;
    }

    @Override
    public void realmSet$openingHour(String openingHour) {
        this.openingHour = openingHour;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$priceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }

    @Override
    public void realmSet$rating(float rating) {
        this.rating = rating;
    }

    @Override
    public void realmSet$rootCategory(ListingCategory rootCategory) {
        this.rootCategory = rootCategory;
    }

    @Override
    public void realmSet$subName(String subName) {
        this.subName = subName;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
