/*
 * Wraps one String in a Realm object, because a RealmList holds Realm objects rather than plain
 * strings.
 */
package cn.com.alderio.android.core.mvp.models;

import io.realm.RealmObject;
import io.realm.RealmStringRealmProxyInterface;

/*
 * For support String RealmList
 */
public class RealmString extends RealmObject implements RealmStringRealmProxyInterface {
    public String string;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RealmString() {}

    public RealmString(String string) {
        this.string = string;
    }

    @Override
    public String realmGet$string() {
        return string;
    }

    @Override
    public void realmSet$string(String string) {
        this.string = string;
    }
}
