/*
 * Holds one inner message for a single receiver as a map under fixed keys: who sent it to whom and
 * when, its text, its message object and group, and the action button it shows. Setters fill a new
 * row, and getters cover only the id, sender, receiver and group name.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * A message in a user's message box. state is 0 unread and 1 read; receiveDate is set when it is
 * read.
 */
public class MsgInnerMessage extends ValueMap {

    /**
     * This class has no setter for it; the id is read from the map the message was built with.
     */
    private final static String INNER_MESSAGE_ID = "innerMessageId";
    private final static String MSG_TITLE = "msgTitle";
    private final static String SENDER_ID = "senderId";
    private final static String RECEIVER_ID = "receiverId";
    /**
     * InnerMessageListQuery sorts on this column newest first and bounds it with sendDateStart and
     * sendDateEnd.
     */
    private final static String SEND_DATE = "sendDate";
    private final static String REMIND_WAY = "remindWay";
    private final static String STATE = "state";
    private final static String WITHDRAW_STATE = "withdrawState";
    private final static String SEND_CONTENT = "sendContent";
    private final static String MSG_OBJECT_CODE = "msgObjectCode";
    private final static String GROUP_NAME = "groupName";
    private final static String GROUP_CODE = "groupCode";
    private final static String ACTION_TYPE = "actionType";
    private final static String BUTTON_NAME = "buttonName";
    private final static String GOTO_URL = "gotoUrl";
    private final static String GOTO_WAY = "gotoWay";

    public MsgInnerMessage() {
    }

    public MsgInnerMessage(Map<String, Object> map) {
        super(map);
    }

    public String getInnerMessageId() {
        return super.getValueAsString(INNER_MESSAGE_ID);
    }

    public void setMsgTitle(String msgTitle) {
        super.setValue(MSG_TITLE,msgTitle);
    }

    public void setSenderId(String senderId) {
        super.setValue(SENDER_ID,senderId);
    }

    public String getSenderId() {
        return super.getValueAsString(SENDER_ID);
    }

    public void setReceiverId(String receiverId) {
        super.setValue(RECEIVER_ID,receiverId);
    }

    public String getReceiverId() {
        return super.getValueAsString(RECEIVER_ID);
    }

    public void setSendDate(Date sendDate) {
        super.setValue(SEND_DATE,sendDate);
    }

    public void setRemindWay(String remindWay) {
        super.setValue(REMIND_WAY,remindWay);
    }

    /**
     * Pass 0 for a new unread message; InnerMessageListQuery's state filter set to 0 then lists a
     * user's unread messages.
     */
    public void setState(Integer state) {
        super.setValue(STATE,state);
    }

    public void setWithdrawState(Integer withdrawState) {
        super.setValue(WITHDRAW_STATE,withdrawState);
    }

    public void setSendContent(String sendContent) {
        super.setValue(SEND_CONTENT,sendContent);
    }

    /**
     * Stores the code of the message object, not its id; MessageObjectListQuery can find the
     * object by msgObjectCode.
     */
    public void setMsgObjectCode(String msgObjectCode) {
        super.setValue(MSG_OBJECT_CODE,msgObjectCode);
    }

    /**
     * InnerMessageListQuery filters on this value exactly through groupName.
     */
    public void setGroupName(String groupName) {
        super.setValue(GROUP_NAME,groupName);
    }

    public String getGroupName() {
        return super.getValueAsString(GROUP_NAME);
    }

    public void setGroupCode(String groupCode) {
        super.setValue(GROUP_CODE,groupCode);
    }

    /**
     * Takes an integer of the kind MsgAction.getActionType returns. The button name, goto URL and
     * goto way keys use the same names as MsgAction's.
     */
    public void setActionType(Integer actionType) {
        super.setValue(ACTION_TYPE,actionType);
    }

    public void setButtonName(String buttonName) {
        super.setValue(BUTTON_NAME,buttonName);
    }

    public void setGotoUrl(String gotoUrl) {
        super.setValue(GOTO_URL,gotoUrl);
    }

    public void setGotoWay(String gotoWay) {
        super.setValue(GOTO_WAY,gotoWay);
    }
}
