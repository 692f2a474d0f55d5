/*
 * A user comment read from JSON by Gson, not stored in Realm; it carries a rating and an author,
 * and its name is the comment text.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment implements MvpModelInterface {

    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("comment")
    @Expose
    public String comment;

    @SerializedName("date")
    @Expose
    public String date;

    @SerializedName("rating")
    @Expose
    public float rating;

    @SerializedName("author")
    @Expose
    public Author author;

    /**
     * Not in JSON, so it keeps its default of true unless code changes it, which means
     * getRoundedRating treats the rating as out of 100.
     */
    public boolean isRating100Based = true;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return comment;
    }

    @Override
    public long getHit() {
        return 0;
    }

    /**
     * On the 100 scale, 87 becomes 87 / 20 = 4.35, which rounds to 4; otherwise the rating is
     * rounded as it is, so 3.6 gives 4.
     */
    public float getRoundedRating() {
        return (isRating100Based) ? Math.round(rating / 20f) : Math.round(rating);
    }
}
