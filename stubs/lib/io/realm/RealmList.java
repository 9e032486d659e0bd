// Stand-in for Realm's io.realm.RealmList: not served here; a list of stored objects that can be
// queried with where().
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        for (E object : objects) {
            add(object);
        }
    }

    @Override
    public boolean add(E object) {
        object.holders.add(this);
        return super.add(object);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(new ArrayList<>(this));
    }

    void removeHeld(RealmObject object) {
        while (super.remove(object)) {
            // Removes every entry of the object.
        }
    }
}
