// Stand-in for Realm's io.realm.RealmResults: not served here; the result list of a query.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(List<E> items) {
        super(items);
    }

    /**
     * Deletes every result from the store and from the lists holding it.
     */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E item : new ArrayList<>(this)) {
            item.deleteFromRealm();
        }
        clear();
        return any;
    }
}
