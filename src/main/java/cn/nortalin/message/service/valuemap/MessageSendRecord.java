/*
 * Records one delivery of a message to one receiver: the message object and trigger that produced
 * it, the channel code, the sent content, send date, delivery state, withdraw state, test flag,
 * failure reason and tenant. All fields sit under string keys in the inherited ValueMap, so a
 * record can be built from a query result map or filled with setters. Title, group name, code and
 * message name are held as separate fields here rather than read through the message object.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Date;
import java.util.Map;

public class MessageSendRecord extends ValueMap {
    private final static String SEND_RECORD_ID = "sendRecordId";
    /**
     * The stored key is msgObjctId, not the msgObjectId key used by MessageObject,
     * MessageBlackList and MessageRepeatPolicy. A map carrying msgObjectId therefore does not fill
     * this field, and getMsgObjctId reads only msgObjctId.
     */
    private final static String MSG_OBJCT_ID = "msgObjctId";
    private final static String MSG_TITLE = "msgTitle";
    private final static String GROUP_NAME = "groupName";
    private final static String MSG_OBJECT_CODE = "msgObjectCode";
    private final static String TRIGGER_ID = "triggerId";
    private final static String TRIGGER_NAME = "triggerName";
    private final static String SEND_DATE = "sendDate";
    private final static String RECEIVER_ID = "receiverId";
    private final static String RECEIVER_NAME = "receiverName";
    /**
     * Holds a send-way code under the same key name that GlobalSendWay uses.
     */
    private final static String SEND_WAY_CODE = "sendWayCode";
    private final static String SEND_CONTENT = "sendContent";
    private final static String STATE = "state";
    private final static String WITHDRAW_STATE = "withdrawState";
    private final static String IS_TEST = "isTest";
    private final static String FAILURE_RES = "failureRes";
    private final static String LINK_MESSAGE_CODE = "linkMessageCode";
    private final static String CALL_RECORD_ID = "callRecordId";
    private final static String MESSAGE_NAME = "messageName";
    public final static String TENANT_ID = "tenantId";

    /**
     * Delivery states are numbered from 1: 1 is STATE_NO, 2 is STATE_YES and 3 is STATE_READ. 0 is
     * not defined here, and the numbering differs from GlobalSendWay, where STATE_YES is 1.
     */
    public final static Integer STATE_NO = 1;
    public final static Integer STATE_YES = 2;
    public final static Integer STATE_READ = 3;

    public MessageSendRecord() {
    }

    public MessageSendRecord(Map<String, Object> map) {
        super(map);
    }

    public void setSendRecordId(String sendRecordId) {
        super.setValue(SEND_RECORD_ID,sendRecordId);
    }

    public String getSendRecordId() {
        return super.getValueAsString(SEND_RECORD_ID);
    }

    public void setMsgObjctId(String msgObjctId) {
        super.setValue(MSG_OBJCT_ID,msgObjctId);
    }

    public String getMsgObjctId() {
        return super.getValueAsString(MSG_OBJCT_ID);
    }

    public void setGroupName(String groupName) {
        super.setValue(GROUP_NAME,groupName);
    }

    public String getGroupName() {
        return super.getValueAsString(GROUP_NAME);
    }

    public void setMsgObjectCode(String msgObjectCode) {
        super.setValue(MSG_OBJECT_CODE,msgObjectCode);
    }

    public String getMsgObjectCode() {
        return super.getValueAsString(MSG_OBJECT_CODE);
    }

    public void setTriggerId(String triggerId) {
        super.setValue(TRIGGER_ID,triggerId);
    }

    public String getTriggerId() {
        return super.getValueAsString(TRIGGER_ID);
    }

    public void setTriggerName(String triggerName) {
        super.setValue(TRIGGER_NAME,triggerName);
    }

    public String getTriggerName() {
        return super.getValueAsString(TRIGGER_NAME);
    }

    /**
     * Send date is kept as a Date object and read back through the date accessor of the map.
     */
    public void setSendDate(Date sendDate) {
        super.setValue(SEND_DATE,sendDate);
    }

    public Date getSendDate() {
        return super.getValueAsDate(SEND_DATE);
    }

    public void setReceiverId(String receiverId) {
        super.setValue(RECEIVER_ID,receiverId);
    }

    public String getReceiverId() {
        return super.getValueAsString(RECEIVER_ID);
    }

    public void setReceiverName(String receiverName) {
        super.setValue(RECEIVER_NAME,receiverName);
    }

    public String getReceiverName() {
        return super.getValueAsString(RECEIVER_NAME);
    }

    public void setSendWayCode(String sendWayCode) {
        super.setValue(SEND_WAY_CODE,sendWayCode);
    }

    public String getSendWayCode() {
        return super.getValueAsString(SEND_WAY_CODE);
    }

    public void setSendContent(String sendContent) {
        super.setValue(SEND_CONTENT,sendContent);
    }

    public String getSendContent() {
        return super.getValueAsString(SEND_CONTENT);
    }

    /**
     * State is not checked against STATE_NO, STATE_YES or STATE_READ, so any Integer, including
     * null, is passed to the map.
     */
    public void setState(Integer state) {
        super.setValue(STATE,state);
    }

    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

    public void setFailureRes(String failureRes) {
        super.setValue(FAILURE_RES,failureRes);
    }

    public String getFailureRes() {
        return super.getValueAsString(FAILURE_RES);
    }

    public void setLinkMessageCode(String linkMessageCode) {
        super.setValue(LINK_MESSAGE_CODE,linkMessageCode);
    }

    public String getLinkMessageCode() {
        return super.getValueAsString(LINK_MESSAGE_CODE);
    }

    /**
     * Call record id and link message code are stored as opaque strings; this class neither
     * generates nor validates them.
     */
    public void setCallRecordId(String callRecordId) {
        super.setValue(CALL_RECORD_ID,callRecordId);
    }

    public String getCallRecordId() {
        return super.getValueAsString(CALL_RECORD_ID);
    }

    public void setMessageName(String messageName) {
        super.setValue(MESSAGE_NAME,messageName);
    }

    public String getMessageName() {
        return super.getValueAsString(MESSAGE_NAME);
    }

    /**
     * No constants define withdraw state values here, so their meaning is set by callers.
     */
    public void setWithdrawState(Integer withdrawState) {
        super.setValue(WITHDRAW_STATE, withdrawState);
    }

    public Integer getWithdrawState() {
        return super.getValueAsInteger(WITHDRAW_STATE);
    }

    /**
     * The test flag is an Integer with no constants in this class.
     */
    public void setIsTest(Integer isTest) {
        super.setValue(IS_TEST, isTest);
    }

    public Integer getIsTest() {
        return super.getValueAsInteger(IS_TEST);
    }

    public void setMsgTitle(String msgTitle) {
        super.setValue(MSG_TITLE,msgTitle);
    }

    public String getMsgTitle() {
        return super.getValueAsString(MSG_TITLE);
    }

    public void setTenantId(String tenantId) {
        super.setValue(TENANT_ID,tenantId);
    }

    public String getTenantId() {
        return super.getValueAsString(TENANT_ID);
    }
}
