/*
 * Realm schema migration callback whose body is empty, so moving between schema versions changes
 * no data.
 */
package com.kh.pisey.khmermusic.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class AppMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

    }
}
