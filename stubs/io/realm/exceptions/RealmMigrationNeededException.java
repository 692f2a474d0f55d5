// Stands in for Realm Java's io.realm.exceptions.RealmMigrationNeededException. The in-memory
// store has no schema on disk, so it never throws it; the app only catches it.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
}
