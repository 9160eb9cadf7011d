/*
 * A plain bean of inner message filters. Each field is named after a parameter key
 * InnerMessageListQuery reads, and withdrawState is the only such key with no field here.
 */
package cn.nortalin.message.service.valuemap.query;

/**
 * Filters of a user's inner message list. The send date bounds are text in yyyy-MM-dd HH:mm:ss.
 */
public class MsgInnerMessageQuery {

    /**
     * Limits the list to one user's box and is matched exactly against RECEIVER_ID.
     */
    private String receiverId;

    private String groupName;

    /**
     * Matched as a substring of MSG_TITLE, just as sendContent is matched against SEND_CONTENT.
     */
    private String msgTitle;

    private String sendContent;

    private String remindWay;

    /**
     * Boxed so it can be left null; in MsgInnerMessage, 0 means unread and 1 means read.
     */
    private Integer state;

    /**
     * Matched exactly against TENANT_ID.
     */
    private String tenantId;

    /**
     * Inclusive lower bound on SEND_DATE; sendDateEnd is the inclusive upper bound.
     */
    private String sendDateStart;

    private String sendDateEnd;

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public String getRemindWay() {
        return remindWay;
    }

    public void setRemindWay(String remindWay) {
        this.remindWay = remindWay;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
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
