// Stand-in for Realm's io.realm.RealmObject: not served here; the base of the stored models.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject {
    /**
     * The lists holding this object; deleteFromRealm takes it out of them too.
     */
    final transient List<RealmList<?>> holders = new ArrayList<>();

    /**
     * Removes this object from the store and from every RealmList that holds it.
     */
    public void deleteFromRealm() {
        Realm.remove(this);
        for (RealmList<?> list : new ArrayList<>(holders)) {
            list.removeHeld(this);
        }
        holders.clear();
    }
}
