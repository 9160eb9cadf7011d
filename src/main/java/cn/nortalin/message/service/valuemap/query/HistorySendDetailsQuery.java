/*
 * Carries the send record filters as a map whose keys equal the parameter names
 * MessageSendRecordListQuery reads, so the map can be handed to that query without renaming.
 */
package cn.nortalin.message.service.valuemap.query;

import com.goldgov.nortalin.service.ValueMap;

/**
 * Filters of the send record list, bound from the request and passed on as the query's
 * parameters.
 */
public class HistorySendDetailsQuery extends ValueMap {

    private final static String CALL_RECORD_ID = "callRecordId";
    private final static String SEND_WAY_CODE = "sendWayCode";
    private final static String MSG_TITLE = "msgTitle";
    private final static String SEND_CONTENT = "sendContent";
    private final static String RECEIVER_NAME = "receiverName";
    private final static String STATE = "state";
    private final static String WITHDRAW_STATE = "withdrawState";

    /**
     * Restricts the details to one call, matched exactly; the query's callRecordIds list is not
     * filled here.
     */
    public void setCallRecordId(String callRecordId) {
        super.setValue(CALL_RECORD_ID,callRecordId);
    }

    public void setSendWayCode(String sendWayCode) {
        super.setValue(SEND_WAY_CODE,sendWayCode);
    }

    public void setMsgTitle(String msgTitle) {
        super.setValue(MSG_TITLE,msgTitle);
    }

    public void setSendContent(String sendContent) {
        super.setValue(SEND_CONTENT,sendContent);
    }

    /**
     * Matched as a substring, like msgTitle and sendContent, so part of a name is enough.
     */
    public void setReceiverName(String receiverName) {
        super.setValue(RECEIVER_NAME,receiverName);
    }

    public void setState(Integer state) {
        super.setValue(STATE,state);
    }

    public void setWithdrawState(Integer withdrawState) {
        super.setValue(WITHDRAW_STATE,withdrawState);
    }
}
