package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Nested cuisines come from the "cuisine" key; parent and weight are set locally.
 */
public class Cuisine extends RealmObject
        implements MvpModelInterface {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("cuisine")
    @Expose
    public RealmList<Cuisine> cuisine;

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

}
