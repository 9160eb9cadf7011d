/*
 * Builds the select over the global black list table, handing the caller's parameters to the
 * builder with no condition or ordering of its own.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * The global black list.
 */
public class GlobalBlackListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_GLOBAL_BLACK_LIST, params, null);
        return builder;
    }
}
