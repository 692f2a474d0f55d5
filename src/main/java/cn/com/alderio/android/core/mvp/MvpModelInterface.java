/*
 * A model stored in Realm, with an id, a hit count and a name.
 */
package cn.com.alderio.android.core.mvp;

import io.realm.RealmModel;

public interface MvpModelInterface extends RealmModel {
    long getId();
    long getHit();
    String getName();
}
