/*
 * Declares realmGet$ and realmSet$ accessor pairs for the author model: four String fields plus a
 * RealmList of Article that links one author to many articles.
 */
package io.realm;

import cn.com.alderio.android.core.mvp.models.Article;

public   interface AuthorRealmProxyInterface {
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public RealmList<Article> realmGet$articles();
    public void realmSet$articles(RealmList<Article> value);
}
