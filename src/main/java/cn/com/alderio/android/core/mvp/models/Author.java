/*
 * An author stored in Realm under its username, read from JSON by Gson. Its display name is built
 * from its name parts, and getId and getHit return the constant 0 for every author. articles has
 * no Gson annotations, so a Gson that requires @Expose does not fill it.
 */
package cn.com.alderio.android.core.mvp.models;

import cn.com.alderio.android.core.mvp.MvpModelInterface;

import com.google.common.base.Joiner;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.AuthorRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

public class Author extends RealmObject implements MvpModelInterface, AuthorRealmProxyInterface {

    /**
     * Primary key, so Realm holds at most one stored Author for each username.
     */
    @PrimaryKey
    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("picture_url")
    @Expose
    public String pictureUrl;

    @SerializedName("first_name")
    @Expose
    public String firstName;

    @SerializedName("last_name")
    @Expose
    public String lastName;

    public RealmList<Article> articles;

    /**
     * The same for every author; authors are told apart by username, not by this id.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getName() {
        // Uses first and last names that are neither null nor empty; for example, only a first
        // name gives that name alone, with no trailing space.
        List<String> nameList = new ArrayList<String>();
        if (firstName != null && !firstName.equals("")) {
            nameList.add(firstName);
        }
        if (lastName != null && !lastName.equals("")) {
            nameList.add(lastName);
        }

        // The username is used only when both name parts are missing.
        if (nameList.size() == 0 && username != null && !username.equals("")) {
            nameList.add(username);
        }
        // Joins with single spaces; if no part qualifies, the list is empty and the result is "".
        return Joiner.on(" ").join(nameList);
    }

    @Override
    public long getHit() {
        return 0;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$pictureUrl() {
        return pictureUrl;
    }

    @Override
    public RealmList<Article> realmGet$articles() {
        return articles;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$pictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public void realmSet$articles(RealmList<Article> articles) {
        this.articles = articles;
    }
}
