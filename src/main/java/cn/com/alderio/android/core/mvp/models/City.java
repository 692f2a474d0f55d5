/*
 * A city stored in Realm with an id and a name from JSON; getHit is 0 for every city, and weight
 * has no Gson annotations.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class City extends RealmObject implements MvpModelInterface {

    /**
     * Constant ids for the named cities, in the same numbering as id.
     */
    public static final long BEIJING = 4;
    public static final long GUANGZHOU = 1;
    public static final long SHANGHAI = 2;
    public static final long SUZHOU = 3;
    public static final long SHENZHEN = 659;

    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("name")
    @Expose
    public String name;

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
