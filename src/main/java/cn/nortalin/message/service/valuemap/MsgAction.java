package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

/**
 * An action of a message object on the send ways whose code contains sendWay: its button and where
 * it goes. actionType follows MessageObject's ACTION_TYPE_ codes.
 */
public class MsgAction extends ValueMap {

    private final static String SEND_WAY = "sendWay";
    private final static String ACTION_TYPE = "actionType";
    private final static String BUTTON_NAME = "buttonName";
    private final static String GOTO_URL = "gotoUrl";
    private final static String GOTO_WAY = "gotoWay";

    public MsgAction() {
    }

    public MsgAction(Map<String, Object> map) {
        super(map);
    }

    public String getSendWay() {
        return super.getValueAsString(SEND_WAY);
    }

    public Integer getActionType() {
        return super.getValueAsInteger(ACTION_TYPE);
    }

    public String getButtonName() {
        return super.getValueAsString(BUTTON_NAME);
    }

    public String getGotoUrl() {
        return super.getValueAsString(GOTO_URL);
    }

    public String getGotoWay() {
        return super.getValueAsString(GOTO_WAY);
    }
}
