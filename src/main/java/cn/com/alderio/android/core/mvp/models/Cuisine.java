/*
 * A cuisine node stored in Realm: its id, name and child cuisines come from JSON, while the parent
 * link and weight have no Gson annotations and are set in code. getHit is 0 for every cuisine. The
 * realmGet$ and realmSet$ methods read and write the matching fields directly.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.CuisineRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Cuisine extends RealmObject
        implements MvpModelInterface,
        CuisineRealmProxyInterface {

    /**
     * Primary key, so Realm holds at most one stored Cuisine for each id.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("name")
    @Expose
    public String name;

    /**
     * Child cuisines, parsed from the JSON "cuisine" array.
     */
    @SerializedName("cuisine")
    @Expose
    public RealmList<Cuisine> cuisine;

    /**
     * Not parsed from JSON; it is set only through code.
     */
    public Cuisine parent;

    public int weight;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getHit() {
        return 0;
    }

    /**
     * Realm proxy accessors; each one reads or writes its field with no other logic.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Cuisine realmGet$parent() {
        return parent;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public RealmList<Cuisine> realmGet$cuisine() {
        return cuisine;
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
    public void realmSet$parent(Cuisine parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }

    @Override
    public void realmSet$cuisine(RealmList<Cuisine> cuisine) {
        this.cuisine = cuisine;
    }
}
