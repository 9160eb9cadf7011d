/*
 * A plain bean of call record filters. Each field name is a parameter key MsgCallRecordListQuery
 * reads, though the query's sendGroup key has no field here.
 */
package cn.nortalin.message.service.valuemap.query;

/**
 * Filters of the call record list. The send date bounds are text in yyyy-MM-dd HH:mm:ss.
 */
public class MsgSendHistoryQuery {

    /**
     * Matched as a substring of MSG_NAME.
     */
    private String messageName;

    private Integer withdrawState;

    /**
     * Matched exactly against MSG_GROUP_NAME, not as a substring.
     */
    private String groupName;

    /**
     * One send way code, such as outer:sms, found by CONTAINS inside the comma-joined SEND_WAY
     * column.
     */
    private String sendWay;

    private Integer sendState;

    /**
     * The exact number of receivers asked for in a call.
     */
    private Integer sendNum;

    /**
     * Inclusive lower bound on CALL_TIME; sendDateEnd is the upper bound and is also inclusive.
     */
    private String sendDateStart;

    private String sendDateEnd;

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public Integer getWithdrawState() {
        return withdrawState;
    }

    public void setWithdrawState(Integer withdrawState) {
        this.withdrawState = withdrawState;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSendWay() {
        return sendWay;
    }

    public void setSendWay(String sendWay) {
        this.sendWay = sendWay;
    }

    public Integer getSendState() {
        return sendState;
    }

    public void setSendState(Integer sendState) {
        this.sendState = sendState;
    }

    public Integer getSendNum() {
        return sendNum;
    }

    public void setSendNum(Integer sendNum) {
        this.sendNum = sendNum;
    }

    public String getSendDateStart() {
        return sendDateStart;
    }

    public void setSendDateStart(String sendDateStart) {
        this.sendDateStart = sendDateStart;
    }

    public String getSendDateEnd() {
        return sendDateEnd;
    }

    public void setSendDateEnd(String sendDateEnd) {
        this.sendDateEnd = sendDateEnd;
    }
}
