/*
 * Maps a deal between JSON and a stored Realm object: Gson fills the exposed fields from keys such
 * as "image_url", and Realm keys the object by id. The same fields serve three views: the model
 * accessors (id, name, hit), the sharing accessors (title, description, url, image) and the
 * tracking accessors (screen name, custom dimensions). The realmGet$ and realmSet$ pairs read and
 * write the public fields directly.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.DealRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Deal extends RealmObject implements
        MvpModelInterface,
        Shareable,
        Trackable,
        DealRealmProxyInterface {

    /**
     * Primary key, so Realm holds at most one stored Deal per id.
     */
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

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("image_url")
    @Expose
    public String imageUrl;

    /**
     * Nested object under the JSON key "date", stored as a link to a DateRange.
     */
    @SerializedName("date")
    @Expose
    public DateRange date;

    /**
     * Link to a Listing read from the nested "listing" object; Listing also holds a deals list, so
     * the two objects can point at each other.
     */
    @SerializedName("listing")
    @Expose
    public Listing listing;

    @SerializedName("description")
    @Expose
    public String description;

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
     * Tracking reuses the deal name as the screen name, so two deals with the same name report the
     * same screen.
     */
    @Override
    public String getScreenName() {
        return name;
    }

    /**
     * Returns a new empty array on every call, so deals report no custom dimensions.
     */
    @Override
    public String[] getCustomDimensions() {
        return new String[0];
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public DateRange realmGet$date() {
        return date;
    }

    @Override
    public long realmGet$hit() {
        return hit;
    }

    @Override
    public Listing realmGet$listing() {
        return listing;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$date(DateRange date) {
        this.date = date;
    }

    @Override
    public void realmSet$hit(long hit) {
        this.hit = hit;
    }

    @Override
    public void realmSet$listing(Listing listing) {
        this.listing = listing;
    }
}
