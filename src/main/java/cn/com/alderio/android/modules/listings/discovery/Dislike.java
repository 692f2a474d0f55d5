/*
 * A Realm record of a disliked listing, keyed by its id, with a hit counter that the accessors
 * below expose.
 */
package cn.com.alderio.android.modules.listings.discovery;

import io.realm.DislikeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Dislike extends RealmObject implements DislikeRealmProxyInterface {

    /**
     * As primary key, the id allows only one record per listing.
     */
    @PrimaryKey
    public long id;

    public long hit;

    public Dislike() { }

    public Dislike(long id) {
        this.id = id;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$hit() {
        return hit;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$hit(long hit) {
        this.hit = hit;
    }
}
