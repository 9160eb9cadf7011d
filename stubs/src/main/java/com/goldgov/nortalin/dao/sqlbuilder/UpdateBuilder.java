package com.goldgov.nortalin.dao.sqlbuilder;

import com.goldgov.nortalin.dao.definition.BeanEntityDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's update statement: sets every entry of the value map that names a
 * field of the entity, on the rows that meet the conditions.
 */
public class UpdateBuilder extends ConditionBuilder {

    private final BeanEntityDef entityDef;

    private final List<String> assignments = new ArrayList<>();

    public UpdateBuilder(BeanEntityDef entityDef, Map<String, ?> values) {
        super(values);
        this.entityDef = entityDef;
        entityDef.columnValues(values).forEach((field, value) -> {
            assignments.add(entityDef.getColumn(field) + " = :" + field);
            params.put(field, value);
        });
    }

    public UpdateBuilder build() {
        return this;
    }

    @Override
    public String toSql() {
        return "UPDATE " + entityDef.getEntityCode() + " SET " + String.join(", ", assignments) + whereSql();
    }
}
