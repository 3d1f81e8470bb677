/*
 * Implements a Set by storing each element as both key and value of an ArrayMap. Membership,
 * iteration and size all come from the map's key set, and the map is the only state.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

@Deprecated
public final class ArrayMapSet<E> extends AbstractSet<E> {
    /**
     * Backing map in which each element maps to itself, so its key set is exactly the set's
     * contents.
     */
    private final ArrayMap<E, E> map;

    public ArrayMapSet() {
        this.map = new ArrayMap<E, E>();
    }

    @SuppressWarnings("unused")
    public ArrayMapSet(byte b) {
        // The byte argument is ignored and only selects this overload, which presizes the map for
        // 7 entries.
        this.map = new ArrayMap<E, E>(7);
    }

    public final boolean add(E e) {
        if (this.map.containsKey(e)) {
            return false;
        }
        this.map.put(e, e);
        return true;
    }

    public final boolean addAll(Collection<? extends E> collection) {
        // For another ArrayMapSet, this putAll's the other map directly and reports a change by
        // comparing sizes, e.g. 3 elements plus {2,5} with one shared gives 4 > 3, so true.
        if (collection instanceof ArrayMapSet) {
            ArrayMapSet arrayMapSet = (ArrayMapSet) collection;
            int size = size();
            this.map.putAll((SimpleArrayMap) arrayMapSet.map);
            if (size() > size) {
                return true;
            }
            return false;
        }
        return super.addAll(collection);
    }

    public final void clear() {
        this.map.clear();
    }

    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    public final Iterator<E> iterator() {
        return this.map.keySet().iterator();
    }

    public final boolean remove(Object obj) {
        if (!this.map.containsKey(obj)) {
            return false;
        }
        this.map.remove(obj);
        return true;
    }

    public final int size() {
        return this.map.size();
    }
}
