/*
 * Builds the call record select, newest CALL_TIME first, with nine conditions joined by AND that
 * are taken from the history filters.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Call records, newest first, filtered by the parameters given; sendWay is one code of the joined codes.
 */
public class MsgCallRecordListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_CALL_RECORD, params, "CALL_TIME DESC");
        // SEND_WAY holds send way codes joined by commas, so CONTAINS finds a single code inside
        // it; for example, sendWay outer:sms matches a stored value that has outer:sms as its
        // second code. The bounds under the sendDate keys are inclusive limits on CALL_TIME.
        builder.where("MSG_NAME", ConditionType.CONTAINS, "messageName")
                .and("MSG_GROUP_NAME", ConditionType.EQUALS, "groupName")
                .and("SEND_WAY", ConditionType.CONTAINS, "sendWay")
                .and("SEND_NUM", ConditionType.EQUALS, "sendNum")
                .and("SEND_STATE", ConditionType.EQUALS, "sendState")
                .and("WITHDRAW_STATE", ConditionType.EQUALS, "withdrawState")
                .and("CALL_TIME", ConditionType.GREATER_EQUALS, "sendDateStart")
                .and("CALL_TIME", ConditionType.LESS_EQUALS, "sendDateEnd")
                .and("SEND_GROUP", ConditionType.EQUALS, "sendGroup");
        return builder;
    }
}
