/*
 * Builds the send record select, newest SEND_DATE first, from ten conditions joined by AND that
 * accept either lists of ids or single values.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Send records, newest first, filtered by the parameters given.
 */
public class MessageSendRecordListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_SEND_RECORD, params, "SEND_DATE DESC");
        // CALL_RECORD_ID appears twice, as IN over callRecordIds and as EQUALS on callRecordId.
        // Given both, a record must match the single id and also lie in the list. Title, content
        // and receiver name match by substring.
        builder.where("SEND_RECORD_ID", ConditionType.IN, "sendRecordIds")
                .and("CALL_RECORD_ID", ConditionType.IN, "callRecordIds")
                .and("LINK_MESSAGE_CODE", ConditionType.IN, "linkMessageCodes")
                .and("CALL_RECORD_ID", ConditionType.EQUALS, "callRecordId")
                .and("SEND_WAY_CODE", ConditionType.EQUALS, "sendWayCode")
                .and("MSG_TITLE", ConditionType.CONTAINS, "msgTitle")
                .and("SEND_CONTENT", ConditionType.CONTAINS, "sendContent")
                .and("RECEIVER_NAME", ConditionType.CONTAINS, "receiverName")
                .and("STATE", ConditionType.EQUALS, "state")
                .and("WITHDRAW_STATE", ConditionType.EQUALS, "withdrawState");
        return builder;
    }
}
