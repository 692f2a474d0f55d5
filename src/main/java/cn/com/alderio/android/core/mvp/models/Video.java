/*
 * Holds a video's id and three URLs as a Realm object keyed by id, filled by Gson from the API's
 * JSON. ArticleRepo.save copies an article's id into its video before saving, so a stored video
 * shares the id of the article that owns it. toString reads through the realmGet$ accessors and
 * lists the three URLs.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.VideoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class Video extends RealmObject implements MvpModelInterface, VideoRealmProxyInterface {
    /**
     * Primary key. When an article is saved, it is overwritten with the article's id, so an id
     * taken from the JSON is not kept there.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("upload_url")
    public String uploadUrl;

    @Expose
    @SerializedName("upload_thumb_url")
    public String uploadThumbUrl;

    @Expose
    @SerializedName("url")
    public String url;


    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public long getHit() {
        // Always 0: no hit value is kept for videos.
        return 0;
    }

    @Override
    public String toString() {
        return "url=" + realmGet$url() +
                " uploadUrl=" + realmGet$uploadUrl() +
                " uploadThumbUrl=" + realmGet$uploadThumbUrl();
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$uploadThumbUrl() {
        return uploadThumbUrl;
    }

    @Override
    public String realmGet$uploadUrl() {
        return uploadUrl;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$uploadThumbUrl(String uploadThumbUrl) {
        this.uploadThumbUrl = uploadThumbUrl;
    }

    @Override
    public void realmSet$uploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
