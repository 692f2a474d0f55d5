package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * District tree node. Children arrive under both "districts" and "streets". parent and weight
 * carry no JSON annotation.
 */
public class District extends RealmObject implements MvpModelInterface {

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
     * Districts keep no hit count, so this is always 0.
     */
    @Override
    public long getHit() {
        return 0;
    }

    @SerializedName("districts")
    @Expose
    public RealmList<District> districts;

    @SerializedName("streets")
    @Expose
    public RealmList<District> streets;

    public District parent;

    public int weight;
}
