/*
 * Declares the accessor contract for a listing record, with each stored property exposed as a
 * realmGet$ method paired with a realmSet$ method of the same type. Simple values are primitives
 * or Strings. Related records are typed as the imported model classes, either as a single
 * reference or as a RealmList collection.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.models.PriceRange;

/**
 * Methods run in alphabetical order of property name, and each getter is directly followed by its
 * setter.
 */
public interface ListingRealmProxyInterface {
    /**
     * adPosition is an int, kept separately from the boolean isAd flag further down.
     */
    public int realmGet$adPosition();
    public void realmSet$adPosition(int value);
    public String realmGet$address();
    public void realmSet$address(String value);
    /**
     * address and name each have a String counterpart with a Cn suffix.
     */
    public String realmGet$addressCn();
    public void realmSet$addressCn(String value);
    /**
     * categories holds many ListingCategory entries, while rootCategory below holds exactly one
     * reference of the same type.
     */
    public RealmList<ListingCategory> realmGet$categories();
    public void realmSet$categories(RealmList<ListingCategory> value);
    public City realmGet$city();
    public void realmSet$city(City value);
    public boolean realmGet$closed();
    public void realmSet$closed(boolean value);
    public Cuisine realmGet$cuisine();
    public void realmSet$cuisine(Cuisine value);
    /**
     * deals and events are collections, so their setters replace the whole RealmList rather than a
     * single element.
     */
    public RealmList<Deal> realmGet$deals();
    public void realmSet$deals(RealmList<Deal> value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public District realmGet$district();
    public void realmSet$district(District value);
    public boolean realmGet$editorPick();
    public void realmSet$editorPick(boolean value);
    public RealmList<Event> realmGet$events();
    public void realmSet$events(RealmList<Event> value);
    public long realmGet$hit();
    public void realmSet$hit(long value);
    /**
     * id and hit are both long values.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public boolean realmGet$isAd();
    public void realmSet$isAd(boolean value);
    /**
     * latitude and longitude are doubles, while rating is a float.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$nameCn();
    public void realmSet$nameCn(String value);
    public boolean realmGet$newOpening();
    public void realmSet$newOpening(boolean value);
    public String realmGet$openingHour();
    public void realmSet$openingHour(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public PriceRange realmGet$priceRange();
    public void realmSet$priceRange(PriceRange value);
    public float realmGet$rating();
    public void realmSet$rating(float value);
    public ListingCategory realmGet$rootCategory();
    public void realmSet$rootCategory(ListingCategory value);
    public String realmGet$subName();
    public void realmSet$subName(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
