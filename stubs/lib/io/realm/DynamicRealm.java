// Stand-in for Realm's io.realm.DynamicRealm: not served here; only named by the migration hook.
package io.realm;

public class DynamicRealm {
}
