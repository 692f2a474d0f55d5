/*
 * Holds a price range as a Realm object keyed by id, filled by Gson from the API's "id" and "name"
 * fields. getId and getName read through the realmGet$ accessors, and getHit is always 0, so no
 * hit value is kept.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.PriceRangeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PriceRange extends RealmObject implements MvpModelInterface, PriceRangeRealmProxyInterface {
    /**
     * Primary key: Realm allows one stored row per id.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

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
        return 0;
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
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
