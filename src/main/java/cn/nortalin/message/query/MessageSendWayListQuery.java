/*
 * Builds the send way select for several message objects at once. MSG_OBJECT_ID must be in the
 * messageObjectIds collection, so one query serves a batch; for example, ids [a, b] return the
 * ways of both objects.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * The send ways of the message objects messageObjectIds.
 */
public class MessageSendWayListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_SEND_WAY, params, null);
        builder.where("MSG_OBJECT_ID", ConditionType.IN, "messageObjectIds");
        return builder;
    }
}
