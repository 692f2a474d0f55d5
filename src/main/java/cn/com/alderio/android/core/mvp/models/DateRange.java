package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Start and end are kept as raw strings; rrule holds an optional repeat rule text.
 */
public class DateRange extends RealmObject implements MvpModelInterface {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("start")
    @Expose
    public String start;

    @SerializedName("end")
    @Expose
    public String end;

    @SerializedName("rrule")
    @Expose
    public String rrule;

    @Override
    public long getId() {
        return id;
    }

    /**
     * Has no name and always returns null, so callers must handle null.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public long getHit() {
        return 0;
    }

    /**
     * Null parts print as "null", e.g. "2020-01-01 - null".
     */
    @Override
    public String toString() {
        return start + " - " + end;
    }

}
