/*
 * Builds the inner message select, sorted by SEND_DATE descending, and joins ten conditions with
 * AND so that each filter given narrows the result further.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.InnerMessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Inner messages, newest first, filtered by the parameters given.
 */
public class InnerMessageListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(InnerMessageService.CODE_MSG_INNER_MESSAGE, params, "SEND_DATE DESC");
        // MSG_TITLE and SEND_CONTENT use CONTAINS for partial text search, while the other columns
        // need exact matches. sendDateStart and sendDateEnd are inclusive bounds on SEND_DATE, so
        // passing only one of them leaves the other side open.
        builder.where("RECEIVER_ID", ConditionType.EQUALS, "receiverId")
                .and("GROUP_NAME", ConditionType.EQUALS, "groupName")
                .and("WITHDRAW_STATE", ConditionType.EQUALS, "withdrawState")
                .and("MSG_TITLE", ConditionType.CONTAINS, "msgTitle")
                .and("SEND_CONTENT", ConditionType.CONTAINS, "sendContent")
                .and("REMIND_WAY", ConditionType.EQUALS, "remindWay")
                .and("STATE", ConditionType.EQUALS, "state")
                .and("TENANT_ID", ConditionType.EQUALS, "tenantId")
                .and("SEND_DATE", ConditionType.GREATER_EQUALS, "sendDateStart")
                .and("SEND_DATE", ConditionType.LESS_EQUALS, "sendDateEnd");
        return builder;
    }
}
