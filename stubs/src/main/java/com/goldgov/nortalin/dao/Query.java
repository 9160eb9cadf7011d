package com.goldgov.nortalin.dao;

import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Stand-in for the platform's query definition: states a query's table, conditions and order
 * over the parameters a service passes to DefaultService.getQuery.
 */
public interface Query {

    SelectBuilder build(Map<String, Object> params);
}
