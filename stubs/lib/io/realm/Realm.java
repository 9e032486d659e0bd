// Stand-in for Realm's io.realm.Realm: not served here (only with Android-only native code), so a
// small in-process object store with just the members the app calls. Objects live as long as the
// process.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    /**
     * Every stored object by class; shared by all instances, so it outlives any one Realm.
     */
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static Realm instance;

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (instance == null || instance.configuration != configuration) {
            instance = new Realm(configuration);
        }
        return instance;
    }

    /**
     * Runs the transaction at once on the calling thread; the store is locked while it runs.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (STORE) {
            List<E> items = new ArrayList<>();
            List<Object> stored = STORE.get(clazz);
            if (stored != null) {
                for (Object object : stored) {
                    items.add(clazz.cast(object));
                }
            }
            return new RealmQuery<>(items);
        }
    }

    /**
     * Stores the object itself (no copy is made) and returns it.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (STORE) {
            List<Object> stored = STORE.get(object.getClass());
            if (stored == null) {
                stored = new ArrayList<>();
                STORE.put(object.getClass(), stored);
            }
            if (!stored.contains(object)) {
                stored.add(object);
            }
            return object;
        }
    }

    static void remove(RealmObject object) {
        synchronized (STORE) {
            List<Object> stored = STORE.get(object.getClass());
            if (stored != null) {
                stored.remove(object);
            }
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
