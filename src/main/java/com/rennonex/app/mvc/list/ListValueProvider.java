/*
 * Wraps an array as an indexed, read-only source of list items. Static factories build it from an
 * array, from a collection, or from an entry of the root Model. Reads go through a bounds-checked
 * get, and getDataSnapshot hands out a copy instead of the backing array.
 */
package com.rennonex.app.mvc.list;

import com.rennonex.app.mvc.model.Model;

import java.util.Arrays;
import java.util.Collection;

/**
 * Read-only list of objects backed by a fixed array.
 */
public class ListValueProvider<T> implements IListValueProvider<T> {

    private final T[] _dataSnapshot;

    public ListValueProvider(T[] dataSnapshot) {
        super();

        // Keeps the caller's array reference as is, so later writes to that array show up through
        // get.
        _dataSnapshot = dataSnapshot;
    }

    /**
     * Creates a ListValueProvider using data from the Model
     */
    public static ListValueProvider from(String entry) {
        Model model = Model.getRootModel();
        Object value = model.get(entry);
        ListValueProvider ret = null;
        // Arrays are wrapped directly and collections go through the collection overload; any
        // other value, including null, throws.
        if (value instanceof Object[]) {
            ret = new ListValueProvider((Object[]) value);
        } else if (value instanceof Collection) {
            ret = ListValueProvider.from((Collection) value);
        } else {
            throw new IllegalArgumentException(
                    "Only Model entries of type array or list are supported");
        }
        return ret;
    }

    public static <T> ListValueProvider<T> from(T[] dataArray) {
        return new ListValueProvider<T>(dataArray);
    }

    public static <T> ListValueProvider<T> from(Collection<T> dataList) {
        // toArray copies the collection's current elements into a new array, so later changes to
        // the collection are not seen.
        return new ListValueProvider<T>((T[]) dataList.toArray(new Object[0]));
    }

    @Override
    public T get(int index) {
        // Rejects negatives and indices at or past the length; for example, length 3 accepts only
        // 0 to 2.
        if (index >= _dataSnapshot.length || index < 0) {
            throw new ArrayIndexOutOfBoundsException("Index: " + index
                    + "; length: " + _dataSnapshot.length);
        }

        return _dataSnapshot[index];
    }

    @Override
    public int getObjectCount() {
        return _dataSnapshot.length;
    }

    @Override
    public T[] getDataSnapshot() {
        // Returns a copy, so callers cannot alter the backing array.
        return Arrays.copyOf(_dataSnapshot, _dataSnapshot.length);
    }

}
