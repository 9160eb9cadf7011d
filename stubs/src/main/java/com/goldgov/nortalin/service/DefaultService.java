package com.goldgov.nortalin.service;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;
import com.goldgov.nortalin.dao.sqlbuilder.UpdateBuilder;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Stand-in for the platform's DefaultService: stores entities through the configured DataSource.
 * The entity code is the table name; see BeanEntityDef for fields and keys.
 */
public abstract class DefaultService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    private final Map<String, BeanEntityDef> entityDefs = new ConcurrentHashMap<>();

    public BeanEntityDef getEntityDef(String entityCode) {
        return entityDefs.computeIfAbsent(entityCode, code -> jdbcTemplate.getJdbcTemplate()
                .query("SELECT * FROM " + code + " WHERE 1 = 0", (ResultSetExtractor<BeanEntityDef>) rs -> new BeanEntityDef(code, rs.getMetaData())));
    }

    public SelectBuilder getQuery(Class<? extends Query> queryClass, Map<String, Object> params) {
        return BeanUtils.instantiateClass(queryClass).build(params);
    }

    /**
     * Inserts the entity under a new id, which is also set on the map's key field.
     */
    public void add(String entityCode, Map<String, Object> entity) {
        BeanEntityDef entityDef = getEntityDef(entityCode);
        entity.put(entityDef.getKeyField(), UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> values = entityDef.columnValues(entity);
        Set<String> fields = values.keySet();
        jdbcTemplate.update("INSERT INTO " + entityCode
                + " (" + fields.stream().map(entityDef::getColumn).collect(Collectors.joining(", "))
                + ") VALUES (" + fields.stream().map(field -> ":" + field).collect(Collectors.joining(", ")) + ")", values);
    }

    public void batchAdd(String entityCode, List<? extends Map<String, Object>> entities) {
        entities.forEach(entity -> add(entityCode, entity));
    }

    /**
     * Updates the entity's fields given in the map, on the row with the map's key.
     */
    public void update(String entityCode, Map<String, ?> entity) {
        update(entityCode, getEntityDef(entityCode).getKeyField(), entity);
    }

    /**
     * Updates the fields given in the map, on every row whose field matches the map's value for it.
     */
    public void update(String entityCode, String fieldName, Map<String, ?> values) {
        BeanEntityDef entityDef = getEntityDef(entityCode);
        UpdateBuilder builder = new UpdateBuilder(entityDef, values);
        jdbcTemplate.update(builder.toSql() + " WHERE " + entityDef.getColumn(fieldName) + " = :" + fieldName, builder.getParams());
    }

    public void delete(String entityCode, String[] ids) {
        delete(entityCode, getEntityDef(entityCode).getKeyField(), ids);
    }

    /**
     * Deletes the rows whose field holds one of the values.
     */
    public void delete(String entityCode, String fieldName, String[] values) {
        jdbcTemplate.update("DELETE FROM " + entityCode + " WHERE " + getEntityDef(entityCode).getColumn(fieldName)
                + " IN (:values)", Map.of("values", Arrays.asList(values)));
    }

    public ValueMap get(String entityCode, String id) {
        BeanEntityDef entityDef = getEntityDef(entityCode);
        ValueMapList list = query("SELECT * FROM " + entityCode + " WHERE " + entityDef.getColumn(entityDef.getKeyField()) + " = :id", Map.of("id", id));
        return list.isEmpty() ? null : list.get(0);
    }

    public ValueMap get(SelectBuilder query) {
        ValueMapList list = list(query);
        return list.isEmpty() ? null : list.get(0);
    }

    public ValueMapList list(SelectBuilder query) {
        return query(query.toSql(), query.getParams());
    }

    /**
     * One page of the rows; the total row count is set on the page. A null page lists all rows.
     */
    public ValueMapList list(SelectBuilder query, Page page) {
        if (page == null) {
            return list(query);
        }
        Map<String, Object> params = new HashMap<>(query.getParams());
        page.setTotal(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + query.toSql() + ")", params, Long.class));
        params.put("pageSize", page.getPageSize());
        params.put("pageOffset", (long) (page.getCurrentPage() - 1) * page.getPageSize());
        return query(query.toSql() + " LIMIT :pageSize OFFSET :pageOffset", params);
    }

    public <T> List<T> listForBean(SelectBuilder query, Function<ValueMap, T> mapper) {
        return list(query).stream().map(mapper).collect(Collectors.toList());
    }

    public <T> List<T> listForBean(SelectBuilder query, Page page, Function<ValueMap, T> mapper) {
        return list(query, page).stream().map(mapper).collect(Collectors.toList());
    }

    public <T> T getForBean(SelectBuilder query, Function<ValueMap, T> mapper) {
        ValueMap value = get(query);
        return value == null ? null : mapper.apply(value);
    }

    public int executeUpdate(ConditionBuilder statement) {
        return jdbcTemplate.update(statement.toSql(), statement.getParams());
    }

    private ValueMapList query(String sql, Map<String, ?> params) {
        ValueMapList list = new ValueMapList();
        list.addAll(jdbcTemplate.query(sql, params, this::toValueMap));
        return list;
    }

    private ValueMap toValueMap(ResultSet rs, int rowNum) throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();
        ValueMap row = new ValueMap();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            row.put(BeanEntityDef.fieldName(metaData.getColumnLabel(i)), JdbcUtils.getResultSetValue(rs, i));
        }
        return row;
    }
}
