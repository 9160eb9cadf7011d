package com.goldgov.nortalin.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's ParamMap: a fluent builder of query parameters.
 */
public class ParamMap {

    private final Map<String, Object> map = new HashMap<>();

    public static ParamMap create() {
        return new ParamMap();
    }

    public static ParamMap create(String name, Object value) {
        return create().set(name, value);
    }

    public ParamMap set(String name, Object value) {
        map.put(name, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return map;
    }
}
