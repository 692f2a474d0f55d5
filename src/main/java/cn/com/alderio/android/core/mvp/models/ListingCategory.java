/*
 * Stores a listing category as a Realm object that Gson can also fill from API JSON.
 * Sub-categories nest as a RealmList of the same type, so one category can hold a whole tree. The
 * public MvpCategoryInterface getters read through the realmGet$ accessors, and each
 * realmGet$/realmSet$ pair just reads or writes its matching field. The named constants are
 * category ids for comparison with the id field.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpCategoryInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ListingCategoryRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class ListingCategory extends RealmObject implements
        MvpCategoryInterface, ListingCategoryRealmProxyInterface {
    /**
     * Known category ids, checked against getId(); the values are not consecutive, so no range
     * test can stand in for a list of them.
     */
    public static final long RESTAURANTS = 405;
    public static final long FAMILY = 499;
    public static final long NIGHTCLUBS = 420;
    public static final long ARTS_CULTURE = 432;
    public static final long TRAVEL_SIGHTSEEING = 438;
    public static final long GYMS_FITNESS = 447;
    public static final long MEDICAL_CARE = 454;
    public static final long SPAS_SAUNAS = 458;
    public static final long SALONS_HAIRDRESSERS = 1403;
    public static final long SHOPS_MARKETS = 463;
    public static final long EXPAT_SERVICES = 479;
    public static final long COMMUNITY_GROUPS = 494;
    public static final long CAFES = 1382;
    public static final long BARS_PUBS = 784;
    public static final long SCHOOLS = 507;

    /**
     * Primary key: Realm allows one stored row per id, and the value comes from the JSON "id"
     * field.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("sub_categories")
    public RealmList<ListingCategory> subCategories;

    public ListingCategory parent;
    public int weight;

    @Override
    public long getId() {
        return realmGet$id();
    }

    @Override
    public String getName() {
        return realmGet$name();
    }

    @Override
    public long getHit() {
        // Always 0: categories keep no hit value.
        return 0;
    }

    @Override
    public List<ListingCategory> getSubCategories() {
        return realmGet$subCategories();
    }

    @Override
    public ListingCategory getParent() {
        return realmGet$parent();
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public ListingCategory realmGet$parent() { return parent; }

    @Override
    public RealmList realmGet$subCategories() { return subCategories;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$parent(ListingCategory parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$subCategories(RealmList subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
