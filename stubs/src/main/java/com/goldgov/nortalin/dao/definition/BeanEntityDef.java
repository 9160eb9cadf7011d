package com.goldgov.nortalin.dao.definition;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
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
     * A value ready to bind to the field's column: dates sent as epoch milliseconds (JSON) become
     * timestamps.
     */
    public Object toColumnValue(String field, Object value) {
        if (value instanceof Number && types.get(field) == Types.TIMESTAMP) {
            return new Timestamp(((Number) value).longValue());
        }
        return value;
    }
}
