/*
 * Declares a getter and setter pair, with realmGet$ and realmSet$ prefixes, for each field of the
 * article model. Scalar fields use long, String or boolean, single links use a model type such as
 * Author, Video, Category or City, and to-many links use RealmList.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.core.mvp.models.Author;
import cn.com.alderio.android.core.mvp.models.Category;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.RealmString;
import cn.com.alderio.android.core.mvp.models.Video;

public   interface ArticleRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$subTitle();
    public void realmSet$subTitle(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$detail();
    public void realmSet$detail(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public Author realmGet$author();
    public void realmSet$author(Author value);
    public Video realmGet$video();
    public void realmSet$video(Video value);
    /**
     * The gallery is a list of RealmString model objects rather than plain Strings, so each entry
     * is a linked record of its own.
     */
    public RealmList<RealmString> realmGet$imageGallery();
    public void realmSet$imageGallery(RealmList<RealmString> value);
    public Category realmGet$category();
    public void realmSet$category(Category value);
    public Category realmGet$rootCategory();
    public void realmSet$rootCategory(Category value);
    public City realmGet$city();
    public void realmSet$city(City value);
    public long realmGet$hit();
    public void realmSet$hit(long value);
    /**
     * Related articles use the same Article type, so one article can link to a list of others.
     */
    public RealmList<Article> realmGet$relatedArticles();
    public void realmSet$relatedArticles(RealmList<Article> value);
    public boolean realmGet$sponsored();
    public void realmSet$sponsored(boolean value);
}
