/*
 * Defines one message type: its title, code, template, group, urgency, action and lifecycle state,
 * each stored under a string key in the inherited ValueMap. Most fields pass through unchanged.
 * The state, however, is stored as the enum constant's name and rebuilt with valueOf on read, so
 * the stored text must exactly match DISABLED, ACTIVE or PAUSED. MessageBlackList and
 * MessageRepeatPolicy refer back to an object through the same msgObjectId key.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Date;
import java.util.Map;

public class MessageObject extends ValueMap{

    /**
     * Plain int flag values; passing one to an Integer setter autoboxes it.
     */
    public static final int IS_GLOBAL_CONFIG_YES = 1;

    public static final int IS_GLOBAL_CONFIG_NO = 0;

    public static final int IS_URGENCY_YES = 1;

    public static final int IS_URGENCY_NO = 0;

    /**
     * Action types start at 1, so 0 does not correspond to any defined action.
     */
    public static final int ACTION_TYPE_NONE = 1; //无

    public static final int ACTION_TYPE_TODO = 2; //待办

    public static final int ACTION_TYPE_BUSINESS = 3; //业务

    private final static String MSG_OBJECT_ID = "msgObjectId";

    private final static String MSG_TITLE = "msgTitle";

    private final static String GROUP_NAME = "groupName";

    private final static String MSG_OBJECT_CODE = "msgObjectCode";

    private final static String MSG_TEMPLATE = "msgTemplate";

    private final static String IS_GLOBAL_BACK_LIST = "isGlobalBackList";

    private final static String IS_GLOBAL_REPEAT_POLICY = "isGlobalRepeatPolicy";

    private final static String URGENCY = "urgency";

    private final static String STATE = "state";

    private final static String CREATE_DATE = "createDate";

    private final static String MESSAGE_NAME = "messageName";

    /**
     * Unlike the camelCase keys above, the action keys use snake_case names and are public,
     * readable from outside the class.
     */
    public final static String ACTION__TYPE = "action_type";

    public final static String ACTION__TARGET = "action_target";

    public final static String TENANT_ID = "tenantId";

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

    /**
     * Only the constant names matter for storage, because setState saves toString() and getState
     * parses that text back.
     */
    public  enum MessageObjectState{
        DISABLED, ACTIVE, PAUSED
    }

    public MessageObject() {
    }

    public MessageObject(Map<String, Object> map) {
        super(map);
    }

    public void setMsgObjectId(String msgObjectId) {
        super.setValue(MSG_OBJECT_ID,msgObjectId);
    }

    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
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

    public void setMsgTemplate(String msgTemplate) {
        super.setValue(MSG_TEMPLATE,msgTemplate);
    }

    public String getMsgTemplate() {
        return super.getValueAsString(MSG_TEMPLATE);
    }

    public void setIsGlobalBackList(Integer isGlobalBackList) {
        super.setValue(IS_GLOBAL_BACK_LIST,isGlobalBackList);
    }

    public Integer getIsGlobalBackList() {
        return super.getValueAsInteger(IS_GLOBAL_BACK_LIST);
    }

    public void setIsGlobalRepeatPolicy(Integer isGlobalRepeatPolicy) {
        super.setValue(IS_GLOBAL_REPEAT_POLICY,isGlobalRepeatPolicy);
    }

    public Integer getIsGlobalRepeatPolicy() {
        return super.getValueAsInteger(IS_GLOBAL_REPEAT_POLICY);
    }

    public void setUrgency(Integer urgency) {
        super.setValue(URGENCY,urgency);
    }

    public Integer getUrgency() {
        return super.getValueAsInteger(URGENCY);
    }

    /**
     * A null state throws NullPointerException at toString(), so the state cannot be cleared
     * through this setter.
     */
    public void setState(MessageObjectState state) {
        super.setValue(STATE,state.toString());
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for text that is not an exact constant name
     * (for example "active" in lower case), and NullPointerException if the stored text is null.
     */
    public MessageObjectState getState() {
        return MessageObjectState.valueOf(super.getValueAsString(STATE));
    }

    public void setCreateDate(Date createDate) {
        super.setValue(CREATE_DATE,createDate);
    }

    public Date getCreateDate() {
        return super.getValueAsDate(CREATE_DATE);
    }

    public void setMessageName(String messageName) {
        super.setValue(MESSAGE_NAME,messageName);
    }

    public String getMessageName() {
        return super.getValueAsString(MESSAGE_NAME);
    }

    /**
     * The underscore accessor names follow the snake_case keys; values are not checked against the
     * ACTION_TYPE constants.
     */
    public void setAction_type(Integer action_type) {
        super.setValue(ACTION__TYPE,action_type);
    }

    public Integer getAction_type() {
        return super.getValueAsInteger(ACTION__TYPE);
    }

    public void setAction_target(String action_target) {
        super.setValue(ACTION__TARGET,action_target);
    }

    public String getAction_target() {
        return super.getValueAsString(ACTION__TARGET);
    }
}
