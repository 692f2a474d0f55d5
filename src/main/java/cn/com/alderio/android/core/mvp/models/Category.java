/*
 * A category node stored in Realm: its id, name and sub-categories come from JSON, while parent
 * and weight have no Gson annotations and are set in code. getSubCategories returns the stored
 * RealmList itself as a List, and getHit is 0 for every category.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpCategoryInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.CategoryRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class Category extends RealmObject implements MvpCategoryInterface, CategoryRealmProxyInterface {

    /**
     * Primary key, so Realm holds at most one stored Category for each id.
     */
    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("sub_categories")
    @Expose
    public RealmList<Category> subCategories;

    /**
     * Not parsed from JSON; getParent returns this link as stored.
     */
    public Category parent;

    /**
     * Set in code, since it has no Gson annotations.
     */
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

    @Override
    public List<Category> getSubCategories() {
        return subCategories;
    }

    @Override
    public Category getParent() {
        return parent;
    }

    /**
     * Realm proxy accessors for the two fields not mapped from JSON.
     */
    @Override
    public Category realmGet$parent() {
        return parent;
    }

    @Override
    public int realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$parent(Category parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$weight(int weight) {
        this.weight = weight;
    }
}
