/*
 * Models an event category as a tree node: Gson fills id, name and the nested "sub_categories"
 * list, and Realm stores the node by id. The parent link and weight are not in the JSON and are
 * set locally. getSubCategories and getParent expose the same tree through the category interface.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpCategoryInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.EventCategoryRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class EventCategory extends RealmObject implements MvpCategoryInterface, EventCategoryRealmProxyInterface {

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
     * Categories carry no hit count, so this always returns 0.
     */
    @Override
    public long getHit() {
        return 0;
    }

    @SerializedName("sub_categories")
    @Expose
    public RealmList<EventCategory> subCategories;

    public EventCategory parent;

    public int weight;

    /**
     * Returns the stored RealmList itself as a List; on an unmanaged object parsed without
     * "sub_categories" this is null.
     */
    @Override
    public List<EventCategory> getSubCategories() {
        return subCategories;
    }

    @Override
    public EventCategory getParent() {
        return parent;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public EventCategory realmGet$parent() {
        return parent;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$parent(EventCategory parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
