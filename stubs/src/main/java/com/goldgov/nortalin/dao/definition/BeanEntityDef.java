package com.goldgov.nortalin.dao.definition;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's entity definition, read from the table: the entity code is the
 * table name, each column MSG_OBJCT_ID is the field msgObjctId, and the first column is the key.
 */
public class BeanEntityDef {

    private final String entityCode;

    private final Map<String, String> columns = new HashMap<>();

    private final Map<String, Integer> types = new HashMap<>();

    private final String keyField;

    public BeanEntityDef(String entityCode, ResultSetMetaData metaData) throws SQLException {
        this.entityCode = entityCode;
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            String field = fieldName(metaData.getColumnName(i));
            columns.put(field, metaData.getColumnName(i));
            types.put(field, metaData.getColumnType(i));
        }
        this.keyField = fieldName(metaData.getColumnName(1));
    }

    public static String fieldName(String column) {
        StringBuilder field = new StringBuilder();
        boolean upper = false;
        for (char c : column.toLowerCase().toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                field.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return field.toString();
    }

    public String getEntityCode() {
        return entityCode;
    }

    public String getKeyField() {
        return keyField;
    }

    /**
     * The column of a field, or null when the entity has no such field.
     */
    public String getColumn(String field) {
        return columns.get(field);
    }

    /**
     * The entries of the map that name a field of the entity, ready to bind to their columns:
     * dates sent as epoch milliseconds (JSON) become timestamps.
     */
    public Map<String, Object> columnValues(Map<String, ?> entity) {
        Map<String, Object> values = new LinkedHashMap<>();
        entity.forEach((field, value) -> {
            if (columns.containsKey(field)) {
                boolean epoch = value instanceof Number && types.get(field) == Types.TIMESTAMP;
                values.put(field, epoch ? new Timestamp(((Number) value).longValue()) : value);
            }
        });
        return values;
    }
}
