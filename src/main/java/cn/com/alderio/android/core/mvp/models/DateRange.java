/*
 * A date range stored in Realm under its id, with start, end and rrule read from JSON as raw
 * strings. Nothing here parses them. getName is null for every range, so code that shows model
 * names must handle it, and toString gives the readable form.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.DateRangeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DateRange extends RealmObject implements MvpModelInterface, DateRangeRealmProxyInterface {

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

    /**
     * Kept as the raw JSON string; no code here reads its contents.
     */
    @SerializedName("rrule")
    @Expose
    public String rrule;

    @Override
    public long getId() {
        return id;
    }

    /**
     * A range has no name, so this returns null instead of a label.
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
     * Joins the raw strings, so start "a" and end "b" give "a - b"; a null part prints as "null".
     */
    @Override
    public String toString() {
        return start + " - " + end;
    }

    /**
     * Realm proxy accessors; each one reads or writes its field directly.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$rrule() {
        return rrule;
    }

    @Override
    public String realmGet$start() {
        return start;
    }

    @Override
    public String realmGet$end() {
        return end;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$rrule(String rrule) {
        this.rrule = rrule;
    }

    @Override
    public void realmSet$start(String start) {
        this.start = start;
    }

    @Override
    public void realmSet$end(String end) {
        this.end = end;
    }
}
