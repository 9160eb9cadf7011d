/*
 * Builds the global send way select with no ordering, filtering by one code, by a list of codes,
 * and by an excluded state.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Global send ways, by sendWayCode or sendWayCodes; notEqualsState leaves out that state.
 */
public class GlobalSendWayListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_GLOBAL_SEND_WAY, params, null);
        // The two code conditions are joined by AND. If both keys are given, a row must equal the
        // single code and also appear in the list.
        builder.where("SEND_WAY_CODE", ConditionType.EQUALS, "sendWayCode")
                .and("SEND_WAY_CODE", ConditionType.IN, "sendWayCodes")
                .and("STATE", ConditionType.NOT_EQUALS, "notEqualsState");
        return builder;
    }
}
