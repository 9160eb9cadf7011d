package com.goldgov.nortalin.dao.sqlbuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's condition builder: the WHERE conditions of a statement over a copy
 * of its parameter map. A condition whose parameter is null or empty text is left out; an IN over
 * an empty array or list matches no row.
 */
public abstract class ConditionBuilder {

    public enum ConditionType {
        EQUALS(" = "), NOT_EQUALS(" <> "), GREATER_EQUALS(" >= "), LESS_EQUALS(" <= "), CONTAINS(" LIKE "), IN(" IN ");

        private final String operator;

        ConditionType(String operator) {
            this.operator = operator;
        }
    }

    protected final Map<String, Object> params;

    private final List<String> conditions = new ArrayList<>();

    protected ConditionBuilder(Map<String, ?> params) {
        this.params = new HashMap<>(params);
    }

    public ConditionBuilder where(String column, ConditionType type, String paramName) {
        return and(column, type, paramName);
    }

    public ConditionBuilder and(String column, ConditionType type, String paramName) {
        Object value = params.get(paramName);
        if (value == null || "".equals(value)) {
            return this;
        }
        String placeholder = ":" + paramName;
        if (type == ConditionType.IN) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            params.put(paramName, values);
            if (values.isEmpty()) {
                conditions.add("1 = 0");
                return this;
            }
            placeholder = "(" + placeholder + ")";
        } else if (type == ConditionType.CONTAINS) {
            placeholder = "CONCAT('%', " + placeholder + ", '%')";
        }
        conditions.add(column + type.operator + placeholder);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public abstract String toSql();

    protected String whereSql() {
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }
}
