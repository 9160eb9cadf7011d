/*
 * Holds the repeat-message rule attached to one message object, linked through msgObjectId. It has
 * the same policy and rule fields as GlobalRepeatPolicy, but its own id key and no tenant field.
 * Each field maps to a string key in the inherited ValueMap, and the two-argument constructor
 * builds a minimal rule carrying only code and content.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class MessageRepeatPolicy extends ValueMap {

    private final static String MSG_REPEAT_POLICY_ID = "msgRepeatPolicyId";
    private final static String POLICY_NAME = "policyName";
    private final static String POLICY_RULE_NAME = "policyRuleName";
    private final static String POLICY_RULE_CODE = "policyRuleCode";
    private final static String POLICY_RULE_CONTENT = "policyRuleContent";
    private final static String ORDER_NUM = "orderNum";
    /**
     * Same key name that MessageObject uses for its id, so the link is made by matching values.
     */
    private final static String MSG_OBJECT_ID = "msgObjectId";

    public MessageRepeatPolicy() {
    }

    public MessageRepeatPolicy(Map<String, Object> map) {
        super(map);
    }

    /**
     * Sets only policyRuleCode and policyRuleContent; name, rule name, order, id and message
     * object stay unset until their setters are called. For example, new MessageRepeatPolicy("X",
     * "Y") writes just those two keys.
     */
    public MessageRepeatPolicy(String code,String content) {
        super.setValue(POLICY_RULE_CODE,code);
        super.setValue(POLICY_RULE_CONTENT,content);
    }

    public void setMsgRepeatPolicyId(String msgRepeatPolicyId) {
        super.setValue(MSG_REPEAT_POLICY_ID,msgRepeatPolicyId);
    }

    public String getMsgRepeatPolicyId() {
        return super.getValueAsString(MSG_REPEAT_POLICY_ID);
    }

    public void setPolicyName(String policyName) {
        super.setValue(POLICY_NAME,policyName);
    }

    public String getPolicyName() {
        return super.getValueAsString(POLICY_NAME);
    }

    public void setPolicyRuleName(String policyRuleName) {
        super.setValue(POLICY_RULE_NAME,policyRuleName);
    }

    public String getPolicyRuleName() {
        return super.getValueAsString(POLICY_RULE_NAME);
    }

    public void setPolicyRuleCode(String policyRuleCode) {
        super.setValue(POLICY_RULE_CODE,policyRuleCode);
    }

    public String getPolicyRuleCode() {
        return super.getValueAsString(POLICY_RULE_CODE);
    }

    public void setPolicyRuleContent(String policyRuleContent) {
        super.setValue(POLICY_RULE_CONTENT,policyRuleContent);
    }

    public String getPolicyRuleContent() {
        return super.getValueAsString(POLICY_RULE_CONTENT);
    }

    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM,orderNum);
    }

    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    public void setMsgObjectId(String msgObjectId) {
        super.setValue(MSG_OBJECT_ID,msgObjectId);
    }

    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
    }
}
