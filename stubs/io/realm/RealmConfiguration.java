// Stands in for Realm Java's io.realm.RealmConfiguration. The in-memory store has one data set per
// process, so a configuration carries nothing but its identity.
package io.realm;

import android.content.Context;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
