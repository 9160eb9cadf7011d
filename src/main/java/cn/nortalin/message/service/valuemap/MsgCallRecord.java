/*
 * Holds one call record as a map under fixed keys. Callers fill the message, its group, the send
 * way codes, the template and the counts through the setters, and read back only the id and the
 * send way.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * One call of MessageSenderFactoryBean.sendMessage: the message, its send ways and how many
 * receivers were asked for.
 */
public class MsgCallRecord extends ValueMap {

    /**
     * This class has no setter for it, so the id comes from the map the record is built with.
     */
    private final static String CALL_RECORD_ID = "callRecordId";
    private final static String MSG_NAME = "msgName";
    private final static String MSG_GROUP_NAME = "msgGroupName";
    private final static String SEND_NUM = "sendNum";
    private final static String CALL_TIME = "callTime";
    private final static String CALL_USER = "callUser";
    private final static String IS_URGENCY = "isUrgency";
    private final static String SEND_GROUP = "sendGroup";
    /**
     * Holds the codes that MsgCallRecordListQuery searches with CONTAINS, so one code finds each
     * record that used it.
     */
    private final static String SEND_WAY = "sendWay";
    private final static String TEMPLATE_CONTENT = "templateContent";
    private final static String SEND_STATE = "sendState";
    private final static String WITHDRAW_STATE = "withdrawState";

    public MsgCallRecord() {
    }

    public MsgCallRecord(Map<String, Object> map) {
        super(map);
    }

    public String getCallRecordId() {
        return super.getValueAsString(CALL_RECORD_ID);
    }

    public void setMsgName(String msgName) {
        super.setValue(MSG_NAME,msgName);
    }

    public void setMsgGroupName(String msgGroupName) {
        super.setValue(MSG_GROUP_NAME,msgGroupName);
    }

    /**
     * The number of receivers asked for in this call. MsgCallRecordListQuery matches sendNum
     * exactly against it.
     */
    public void setSendNum(Integer sendNum) {
        super.setValue(SEND_NUM,sendNum);
    }

    /**
     * The list query sorts on this column newest first and bounds it with sendDateStart and
     * sendDateEnd.
     */
    public void setCallTime(Date callTime) {
        super.setValue(CALL_TIME,callTime);
    }

    public void setCallUser(String callUser) {
        super.setValue(CALL_USER,callUser);
    }

    public void setIsUrgency(Integer isUrgency) {
        super.setValue(IS_URGENCY,isUrgency);
    }

    /**
     * Matched exactly by the sendGroup filter of MsgCallRecordListQuery.
     */
    public void setSendGroup(String sendGroup) {
        super.setValue(SEND_GROUP,sendGroup);
    }

    /**
     * Send way codes joined by commas; listMsgSendHistory shows their names in their place.
     */
    public void setSendWay(String sendWay) {
        super.setValue(SEND_WAY,sendWay);
    }

    /**
     * Returns the comma-joined codes as one string; split it on commas to get each code.
     */
    public String getSendWay() {
        return super.getValueAsString(SEND_WAY);
    }

    public void setTemplateContent(String templateContent) {
        super.setValue(TEMPLATE_CONTENT,templateContent);
    }

    public void setSendState(Integer sendState) {
        super.setValue(SEND_STATE,sendState);
    }

    public void setWithdrawState(Integer withdrawState) {
        super.setValue(WITHDRAW_STATE,withdrawState);
    }
}
