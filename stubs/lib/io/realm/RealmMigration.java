// Stand-in for Realm's io.realm.RealmMigration: not served here; the migration hook.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
