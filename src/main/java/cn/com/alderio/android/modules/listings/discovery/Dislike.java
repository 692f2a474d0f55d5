package cn.com.alderio.android.modules.listings.discovery;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm record of a disliked listing, keyed by id.
 */
public class Dislike extends RealmObject {

    @PrimaryKey
    public long id;

    public long hit;

    public Dislike() { }

    public Dislike(long id) {
        this.id = id;
    }

}
