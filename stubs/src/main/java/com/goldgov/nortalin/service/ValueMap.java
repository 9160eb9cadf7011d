/*
 * Stores field values in insertion order and converts them on read to Integer, Boolean or Date
 * from numbers or strings, returning null for absent values and raising IllegalArgumentException
 * for unparseable dates.
 */
package com.goldgov.nortalin.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's ValueMap: an entity's field values keyed by field name, read back
 * converted from whatever JDBC or JSON stored.
 */
public class ValueMap extends LinkedHashMap<String, Object> {

    public ValueMap() {
    }

    public ValueMap(Map<String, ?> map) {
        super(map);
    }

    public void setValue(String name, Object value) {
        put(name, value);
    }

    public String getValueAsString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Integer getValueAsInteger(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null || value.toString().isEmpty() ? null : Integer.valueOf(value.toString().trim());
    }

    public Boolean getValueAsBoolean(String name) {
        Object value = get(name);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    public Date getValueAsDate(String name) {
        Object value = get(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString());
        } catch (ParseException e) {
            throw new IllegalArgumentException(name + " is not a date: " + value, e);
        }
    }
}
