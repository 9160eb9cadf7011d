/*
 * Builds the message object select ordered by GROUP_NAME and then CREATE_DATE, so objects of one
 * group sit together in creation order. TENANT_ID and MSG_OBJECT_CODE are matched exactly and
 * joined by AND.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Message objects by tenantId or msgObjectCode, ordered by group, then creation time.
 */
public class MessageObjectListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_OBJECT, params, "GROUP_NAME, CREATE_DATE");
        builder.where("TENANT_ID", ConditionType.EQUALS, "tenantId")
                .and("MSG_OBJECT_CODE", ConditionType.EQUALS, "msgObjectCode");
        return builder;
    }
}
