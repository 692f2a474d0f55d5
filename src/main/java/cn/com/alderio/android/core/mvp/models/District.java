/*
 * Maps a district from JSON into a Realm object keyed by id and forms a tree: each District may
 * hold child districts and streets, both lists of District, and may point to a parent. The parent
 * link and weight are not read from JSON and change only through the fields or the realmSet$
 * methods.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.DistrictRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class District extends RealmObject implements MvpModelInterface, DistrictRealmProxyInterface {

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
     * Districts carry no hit count, so this always reports 0.
     */
    @Override
    public long getHit() {
        return 0;
    }

    @SerializedName("districts")
    @Expose
    public RealmList<District> districts;

    /**
     * Streets use the same District type as sub-districts, so code walking the tree must know
     * which list an entry came from.
     */
    @SerializedName("streets")
    @Expose
    public RealmList<District> streets;

    /**
     * Not exposed to JSON; holds the enclosing District once a caller links it, and is null until
     * then.
     */
    public District parent;

    /**
     * Not exposed to JSON and stays 0 until set.
     */
    public int weight;

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList<District> realmGet$districts() {
        return districts;
    }

    @Override
    public RealmList<District> realmGet$streets() {
        return streets;
    }

    @Override
    public District realmGet$parent() {
        return parent;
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
    public void realmSet$districts(RealmList<District> districts) {
        this.districts = districts;
    }

    @Override
    public void realmSet$streets(RealmList<District> streets) {
        this.streets = streets;
    }

    @Override
    public void realmSet$parent(District parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
