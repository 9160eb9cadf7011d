/*
 * Wraps the map row of a message object's send way and reads and writes typed values under fixed
 * keys. sendWayCode and state have getters only, so they keep whatever the source map held.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

/**
 * A send way of one message object. It is made from a GlobalSendWay's map, so it shares that
 * class's sendWayCode and state keys.
 */
public class MessageSendWay extends ValueMap {

    private final static String MSG_OBJECT_ID = "msgObjectId";
    private final static String SEND_WAY_CODE = "sendWayCode";
    private final static String REMIND_WAY = "remindWay";
    private final static String MSG_TEMPLATE = "msgTemplate";
    private final static String STATE = "state";

    public MessageSendWay() {
    }

    /**
     * Wraps the given map, for example a global send way's, so its sendWayCode and state entries
     * are read here under the same keys.
     */
    public MessageSendWay(Map<String, Object> map) {
        super(map);
    }

    /**
     * Ties the way to one message object. MessageSendWayListQuery selects rows by this column.
     */
    public void setMsgObjectId(String msgObjectId) {
        super.setValue(MSG_OBJECT_ID,msgObjectId);
    }

    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
    }

    public String getSendWayCode() {
        return super.getValueAsString(SEND_WAY_CODE);
    }

    public void setRemindWay(String remindWay) {
        super.setValue(REMIND_WAY,remindWay);
    }

    public String getRemindWay() {
        return super.getValueAsString(REMIND_WAY);
    }

    public void setMsgTemplate(String msgTemplate) {
        super.setValue(MSG_TEMPLATE,msgTemplate);
    }

    public String getMsgTemplate() {
        return super.getValueAsString(MSG_TEMPLATE);
    }

    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }
}
