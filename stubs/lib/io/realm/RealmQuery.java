// Stand-in for Realm's io.realm.RealmQuery: not served here; filters by a model field read through
// reflection (the field name as declared in the model, e.g. "music_id").
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final List<E> items;

    RealmQuery(List<E> items) {
        this.items = items;
    }

    /**
     * An unknown field name throws only once an item is read, unlike Realm, which rejects it even
     * when there are no rows.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matches = new ArrayList<>();
        for (E item : items) {
            Object fieldValue = readField(item, fieldName);
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                matches.add(item);
            }
        }
        return new RealmQuery<>(matches);
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(items);
    }

    private static Object readField(Object item, String fieldName) {
        for (Class<?> type = item.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // Looks in the superclass.
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
