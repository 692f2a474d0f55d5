package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.jsoup.Jsoup;
import org.jsoup.examples.HtmlToPlainText;

/**
 * Stored with Realm and parsed with Gson; only fields marked Expose come from JSON.
 */
public class Article extends RealmObject
        implements MvpModelInterface, Shareable, Trackable {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("sub_title")
    @Expose
    public String subTitle;

    @SerializedName("date")
    @Expose
    public String date;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("image_url")
    @Expose
    public String imageUrl;

    @SerializedName("image_gallery")
    @Expose
    public RealmList<RealmString> imageGallery;

    @SerializedName("author")
    @Expose
    public Author author;

    @SerializedName("detail")
    @Expose
    public String detail;

    @SerializedName("related_articles")
    @Expose
    public RealmList<Article> relatedArticles;

    @SerializedName("category")
    @Expose
    public Category category;

    /**
     * Not exposed to JSON, so it must be set by the app itself.
     */
    public Category rootCategory;

    /**
     * Local view counter, never read from JSON.
     */
    public long hit;

    @SerializedName("sponsored")
    @Expose
    public boolean sponsored;

    @SerializedName("video")
    @Expose
    public Video video;

    @SerializedName("city")
    @Expose
    public City city;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public long getHit() {
        return hit;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Strips HTML from detail; detail is parsed even when empty.
     */
    @Override
    public String getDescription() {
        return new HtmlToPlainText().getPlainText(Jsoup.parse(detail));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Example: "Shanghai - Article - Food - Title"; the category part is left out when category is
     * null. city must be non-null here.
     */
    @Override
    public String getScreenName() {
        StringBuilder screenName = new StringBuilder();
        screenName.append(city.name).append(" - ");

        screenName.append("Article");


        if (category != null) {
            screenName.append(" - ").append(category.name);
        }

        screenName.append(" - ").append(title);

        return screenName.toString();
    }

    /**
     * Order is fixed: author, date, category; a missing value becomes an empty string so positions
     * hold.
     */
    @Override
    public String[] getCustomDimensions() {
        return new String[] {
                (author != null) ? author.getName() : "",
                (date != null) ? date : "",
                (category != null) ? category.getName() : "",
        };
    }
}
