/*
 * Builds the select over message repeat policies in ORDER_NUM order, keeping those whose
 * MSG_OBJECT_ID equals messageObjectId. It has the same shape as the global repeat policy query
 * but is bound to one object.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * The own repeat policies of the message object messageObjectId.
 */
public class MessageRepeatPolicyListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_REPEAT_POLICY, params, "ORDER_NUM");
        builder.where("MSG_OBJECT_ID", ConditionType.EQUALS, "messageObjectId");
        return builder;
    }
}
