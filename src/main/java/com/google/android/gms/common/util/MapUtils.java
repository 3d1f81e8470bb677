/*
 * Builds small read-only maps from key/value pairs and chooses the backing map type by capacity.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    public static <K, V> Map<K, V> mapOf(K key, V value, K key2, V value2) {
        Map<K, V> map = createMap(2);
        map.put(key, value);
        map.put(key2, value2);
        // The map is wrapped as unmodifiable. A repeated key keeps the later value, so two equal
        // keys give one entry.
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> mapOf(K key, V value, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6) {
        Map<K, V> map = createMap(6);
        map.put(key, value);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
        map.put(key5, value5);
        map.put(key6, value6);
        return Collections.unmodifiableMap(map);
    }

    private static <K, V> Map<K, V> createMap(int capacity) {
        // Up to 256 entries use an ArrayMap and larger capacities a HashMap with load factor 1.0;
        // both callers ask for 2 or 6.
        return capacity <= 256 ? new ArrayMap<K, V>(capacity) : new HashMap<K, V>(capacity, 1.0f);
    }
}
