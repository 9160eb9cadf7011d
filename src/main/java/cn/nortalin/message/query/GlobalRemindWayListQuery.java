/*
 * Builds the select over global remind ways in ORDER_NUM order, leaving out rows whose STATE
 * equals the notEqualsState parameter; for example, notEqualsState 0 drops every row with STATE 0.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Global remind ways; notEqualsState leaves out that state.
 */
public class GlobalRemindWayListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_GLOBAL_REMIND_WAY, params, "ORDER_NUM");
        builder.where("STATE", ConditionType.NOT_EQUALS, "notEqualsState");
        return builder;
    }
}
