/*
 * An article stored in Realm and read from JSON by Gson, linking to its author, category, city,
 * video, image gallery and related articles. It also supplies text for sharing and analytics: a
 * plain-text description, a screen name and fixed-position custom dimensions. The realmGet$ and
 * realmSet$ methods read and write the matching public fields directly. rootCategory and hit have
 * no JSON name or @Expose, so they are set in code instead of being parsed.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ArticleRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.jsoup.Jsoup;
import org.jsoup.examples.HtmlToPlainText;

public class Article extends RealmObject
        implements MvpModelInterface, Shareable, Trackable,
        ArticleRealmProxyInterface {

    /**
     * Primary key, so Realm holds at most one stored Article for each id.
     */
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

    public Category rootCategory;

    /**
     * Also carries no Gson annotations; getHit returns it as stored.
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

    /**
     * Same value as getTitle; the title serves as the name.
     */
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
     * Strips HTML from detail; detail is parsed even when empty. An article without detail, such
     * as a related article, has no description.
     */
    @Override
    public String getDescription() {
        // Jsoup.parse decodes entities and HtmlToPlainText drops tags, so a detail of <p>A &amp;
        // B</p> gives the text A & B, possibly with line breaks around it.
        return detail == null ? null : new HtmlToPlainText().getPlainText(Jsoup.parse(detail));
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
     * Builds "city - Article - category - title"; without a category that part is left out, so
     * city X with title T gives "X - Article - T".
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

    @Override
    public String[] getCustomDimensions() {
        // Positions are fixed as author name, date, category name; a missing part becomes an empty
        // string, so the later values never move to an earlier slot.
        return new String[] {
                (author != null) ? author.getName() : "",
                (date != null) ? date : "",
                (category != null) ? category.getName() : "",
        };
    }

    /**
     * Each realmGet$/realmSet$ pair below reads or writes its public field directly, to fulfil the
     * Realm proxy interface.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$subTitle() {
        return subTitle;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$detail() {
        return detail;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public Author realmGet$author() {
        return author;
    }

    @Override
    public Video realmGet$video() {
        return video;
    }

    @Override
    public RealmList<RealmString> realmGet$imageGallery() {
        return imageGallery;
    }

    @Override
    public Category realmGet$category() {
        return category;
    }

    @Override
    public Category realmGet$rootCategory() {
        return rootCategory;
    }

    @Override
    public City realmGet$city() {
        return city;
    }

    @Override
    public long realmGet$hit() {
        return hit;
    }

    @Override
    public RealmList<Article> realmGet$relatedArticles() {
        return relatedArticles;
    }

    @Override
    public boolean realmGet$sponsored() {
        return sponsored;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$subTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$detail(String detail) {
        this.detail = detail;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$author(Author author) {
        this.author = author;
    }

    @Override
    public void realmSet$video(Video video) {
        this.video = video;
    }

    @Override
    public void realmSet$imageGallery(RealmList<RealmString> imageGallery) {
        this.imageGallery = imageGallery;
    }

    @Override
    public void realmSet$category(Category category) {
        this.category = category;
    }

    @Override
    public void realmSet$rootCategory(Category rootCategory) {
        this.rootCategory = rootCategory;
    }

    @Override
    public void realmSet$city(City city) {
        this.city = city;
    }

    @Override
    public void realmSet$hit(long hit) {
        this.hit = hit;
    }

    @Override
    public void realmSet$relatedArticles(RealmList<Article> relatedArticles) {
        this.relatedArticles = relatedArticles;
    }

    @Override
    public void realmSet$sponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }
}
