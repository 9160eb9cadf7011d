package com.goldgov.nortalin.dao.sqlbuilder;

import java.util.Map;

/**
 * Stand-in for the platform's select statement: the rows of one entity's table that meet the
 * conditions, in the given order (null for none).
 */
public class SelectBuilder extends ConditionBuilder {

    private final String entityCode;

    private final String orderBy;

    public SelectBuilder(String entityCode, Map<String, ?> params, String orderBy) {
        super(params);
        this.entityCode = entityCode;
        this.orderBy = orderBy;
    }

    @Override
    public String toSql() {
        return "SELECT * FROM " + entityCode + whereSql() + (orderBy == null ? "" : " ORDER BY " + orderBy);
    }
}
