/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance that stores
 * login state (session, cookie, user name, logo), the chosen city, three slots each of listing and
 * event categories, the last location and the last update-check time. Readers fall back to
 * defaults: string resources, fixed literals, or default category lists loaded once from metadata
 * repos obtained through Injection. Most writes go through the private put overloads, which commit
 * synchronously, and doubles are kept as strings that getDouble parses back.
 */
package cn.com.alderio.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.Author;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.repos.MetadataRepoInterface;

import java.util.List;

public class Preferences {

  private SharedPreferences prefs;
  private static Preferences instance;
  private Context context;
  private List<ListingCategory> defaultListingCategories;
  private List<EventCategory> defaultEventCategories;

  /**
   * Creates the instance on the first call only; later calls ignore their context argument and
   * return the same object.
   */
  public static Preferences instance(Context context) {

    if (instance == null) {
      instance = new Preferences(context);
    }

    return instance;
  }

  public String getVersion() {
    return prefs.getString("version", "");
  }

  public void setVersion(String version) {
    // Unlike the private put helpers, apply writes asynchronously, so this returns before the
    // value reaches disk.
    prefs.edit().putString("version", version).apply();
  }

  public String getUserName() {
    return getString("username", "Login/Signup");
  }

  public Author getUserAsAuthor() {
    Author author = new Author();
    author.realmSet$username(this.getUserName());
    author.realmSet$pictureUrl(this.getLogo());
    return author;
  }

  /**
   * Stores only the name that Author composes from the three parts, not the parts themselves.
   */
  public void putUserName(String name, String firstName, String lastName) {
    Author author = new Author();
    author.realmSet$username(name);
    author.realmSet$firstName(firstName);
    author.realmSet$lastName(lastName);
    put("username", author.getName());
  }

  /**
   * Writing null through putString removes the key, so afterwards getSession and getCookie return
   * null and isUserLoggedIn turns false.
   */
  public void clearLogin() {
    putSession(null);
    putCookie(null);
  }

  public String getSession() {
    return getString("session");
  }

  public void putSession(String session) {
    put("session", session);
  }

  public boolean isUserLoggedIn() {
    return getSession() != null;
  }

  public String getCityName() {
    // Falls back to the default_city string resource when no city is stored, even while
    // isCityEmpty reports true.
    return getString("city", R.string.default_city);
  }

  public boolean isCityEmpty() {
    return getString("city") == null;
  }

  public long getCityId() {
    // Returns Shanghai's id when no city id has ever been stored.
    return getLong("city_id", City.SHANGHAI);
  }

  /**
   * Id and name are committed as two separate writes.
   */
  public void putCity(long id, String name) {
    put("city_id", id);
    put("city", name);
  }

  /**
   * Looks up the cuisine whose name matches the current city name, which may be the resource
   * default.
   */
  public Cuisine getCuisineCity() {
    MetadataRepoInterface<Cuisine> repo =
        Injection.instance()
            .provideCuisineRepo(context);
    return repo.getByName(getCityName());
  }

  public District getDistrictCity() {
    MetadataRepoInterface<District> repo =
        Injection.instance()
            .provideDistrictRepo(context);
    return repo.getByName(getCityName());
  }

  public String getLogo() {
    return getString("logo");
  }

  public void putLogo(String logo) {
    put("logo", logo);
  }

  /**
   * Position must be 1 to 3 and, when the defaults list is non-empty, within its size, because
   * position - 1 indexes it; for position 2 with defaults [A, B, C] the fallback is B's name. An
   * empty defaults list makes the fallback an empty string.
   */
  public String getListingCategoryName(int position) {
    List<ListingCategory> defaultListings = getDefaultFirstListingCategories();
    String defaultValue = "";
    if (defaultListings.size() > 0) {
      defaultValue = defaultListings.get(position - 1).getName();
    }
    // Any other position returns null without reading a stored value.
    switch (position) {
      case 1:
        return getString("listing_category_1_name", defaultValue);
      case 2:
        return getString("listing_category_2_name", defaultValue);
      case 3:
        return getString("listing_category_3_name", defaultValue);
    }
    return null;
  }

  /**
   * Same position rules as getListingCategoryName, with 0 as the fallback for an empty defaults
   * list or a position outside 1 to 3.
   */
  public long getListingCategoryId(int position) {
    List<ListingCategory> defaultListings = getDefaultFirstListingCategories();
    long defaultId = 0L;
    if (defaultListings.size() > 0) {
      defaultId = defaultListings.get(position - 1).getId();
    }
    switch (position) {
      case 1:
        return getLong("listing_category_1_id", defaultId);
      case 2:
        return getLong("listing_category_2_id", defaultId);
      case 3:
        return getLong("listing_category_3_id", defaultId);
    }
    return 0L;
  }

  /**
   * Loads the repo defaults on the first call and caches the list on this instance, so later
   * changes in the repo are not seen here.
   */
  public List<ListingCategory> getDefaultFirstListingCategories() {
    if (defaultListingCategories == null) {
      MetadataRepoInterface<ListingCategory> repo =
          Injection.instance()
              .provideListingCategoryRepo(context);
      defaultListingCategories = repo.getDefaults();
    }
    return defaultListingCategories;
  }

  /**
   * Positions other than 1 to 3 write nothing.
   */
  public void putListingCategory(long id, String name, int position) {
    switch (position) {
      case 1:
        put("listing_category_1_id", id);
        put("listing_category_1_name", name);
        break;
      case 2:
        put("listing_category_2_id", id);
        put("listing_category_2_name", name);
        break;
      case 3:
        put("listing_category_3_id", id);
        put("listing_category_3_name", name);
        break;
    }
  }

  /**
   * Mirrors getListingCategoryName for event categories: same position rules, empty-string
   * fallback, and null for positions outside 1 to 3.
   */
  public String getEventCategoryName(int position) {
    List<EventCategory> defaultEvents = getDefaultFirstEventCategories();
    String defaultValue = "";
    if (defaultEvents.size() > 0) {
      defaultValue = defaultEvents.get(position - 1).getName();
    }
    switch (position) {
      case 1:
        return getString("event_category_1_name", defaultValue);
      case 2:
        return getString("event_category_2_name", defaultValue);
      case 3:
        return getString("event_category_3_name", defaultValue);
    }
    return null;
  }

  /**
   * Returns 0 when the defaults are empty and nothing is stored, or for a position outside 1 to 3.
   */
  public long getEventCategoryId(int position) {
    List<EventCategory> defaultEvents = getDefaultFirstEventCategories();
    long defaultId = 0L;
    if (defaultEvents.size() > 0) {
      defaultId = defaultEvents.get(position - 1).getId();
    }
    switch (position) {
      case 1:
        return getLong("event_category_1_id", defaultId);
      case 2:
        return getLong("event_category_2_id", defaultId);
      case 3:
        return getLong("event_category_3_id", defaultId);
    }
    return 0L;
  }

  /**
   * Cached on first use, like the listing defaults.
   */
  public List<EventCategory> getDefaultFirstEventCategories() {
    if (defaultEventCategories == null) {
      MetadataRepoInterface<EventCategory> repo =
          Injection.instance()
              .provideEventCategoryRepo(context);
      defaultEventCategories = repo.getDefaults();
    }
    return defaultEventCategories;
  }

  public void putEventCategory(long id, String name, int position) {
    switch (position) {
      case 1:
        put("event_category_1_id", id);
        put("event_category_1_name", name);
        break;
      case 2:
        put("event_category_2_id", id);
        put("event_category_2_name", name);
        break;
      case 3:
        put("event_category_3_id", id);
        put("event_category_3_name", name);
        break;
    }
  }

  /**
   * Both coordinates go through the double overload of put, which stores them as strings.
   */
  public void putLocation(Location location) {
    put("location_latitude", location.getLatitude());
    put("location_longitude", location.getLongitude());
  }

  /**
   * Returns null unless both stored coordinates are non-zero; with nothing stored getDouble yields
   * 0, so a fresh install gets null.
   */
  public Location getLocation() {
    double latitude = getDouble("location_latitude");
    double longitude = getDouble("location_longitude");
    if (latitude != 0 && longitude != 0) {
      // The Location carries a fixed provider name and only latitude and longitude.
      Location location = new Location("AMap");
      location.setLatitude(latitude);
      location.setLongitude(longitude);
      return location;
    }
    return null;
  }

  /**
   * Records wall-clock milliseconds; Should.checkUpdate compares against this value to allow one
   * check per day.
   */
  public void putVersionUpdateTime() {
    put("version_update", System.currentTimeMillis());
  }

  public long getVersionUpdateTime() {
    // Defaults to 0 when never recorded.
    return getLong("version_update");
  }

  public void putCookie(String cookie) {
    put("cookie", cookie);
  }

  public String getCookie() {
    return getString("cookie");
  }

  @SuppressLint("CommitPrefEdits")
  public void clear() {
    // Removes every key, including session, city and category choices, and blocks until written;
    // the default category lists cached in memory are kept.
    prefs.edit().clear().commit();
  }

  private Preferences(Context context) {
    // Keeps the application context so the long-lived singleton holds no reference to a
    // shorter-lived context such as an activity.
    this.context = context.getApplicationContext();
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  private String getString(String key) {
    return prefs.getString(key, null);
  }

  private String getString(String key, @StringRes int def) {
    return prefs.getString(key, string(def));
  }

  private String getString(String key, String def) {
    return prefs.getString(key, def);
  }

  private long getLong(String key) {
    return prefs.getLong(key, 0L);
  }

  private long getLong(String key, long def) {
    return prefs.getLong(key, def);
  }

  /**
   * SharedPreferences has no double type, so values are stored as strings and parsed here; a
   * missing key parses "0" to 0.0.
   */
  private double getDouble(String key) {
    return Double.parseDouble(prefs.getString(key, "0"));
  }

  /**
   * commit writes synchronously, so each put blocks the caller until the value is on disk.
   */
  @SuppressLint("CommitPrefEdits")
  private void put(String key, String value) {
    prefs.edit().putString(key, value).commit();
  }

  @SuppressLint("CommitPrefEdits")
  private void put(String key, long value) {
    prefs.edit().putLong(key, value).commit();
  }

  @SuppressLint("CommitPrefEdits")
  private void put(String key, double value) {
    // String.valueOf keeps full double precision, which putFloat would lose.
    prefs.edit().putString(key, String.valueOf(value)).commit();
  }

  private String string(@StringRes int resId) {
    return context.getResources().getString(resId);
  }
}
