package com.goldgov.nortalin.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's cache: an in-memory map of this process.
 */
public final class CacheHelper {

    private static final Map<String, Object> CACHE = Collections.synchronizedMap(new HashMap<>());

    private CacheHelper() {
    }

    public static void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static <T> T get(String key, Class<T> type) {
        return type.cast(CACHE.get(key));
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getForList(String key, Class<T> type) {
        return (List<T>) CACHE.get(key);
    }

    public static void evict(String key) {
        CACHE.remove(key);
    }
}
