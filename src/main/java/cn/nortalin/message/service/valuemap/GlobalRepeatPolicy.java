/*
 * Carries a tenant-wide rule for handling repeated messages: a policy name, a rule name, a rule
 * code and free-text rule content, plus order number and tenant. All fields live under string keys
 * in the inherited ValueMap. The key names for the policy and rule fields match those in
 * MessageRepeatPolicy, so the same map keys describe both the global and the per-message-object
 * variants, while the id key differs (globalMsgRepeatPolicyId here).
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class GlobalRepeatPolicy extends ValueMap {

    private final static String GLOBAL_MSG_REPEAT_POLICY_ID = "globalMsgRepeatPolicyId";
    private final static String POLICY_NAME = "policyName";
    private final static String POLICY_RULE_NAME = "policyRuleName";
    private final static String POLICY_RULE_CODE = "policyRuleCode";
    private final static String POLICY_RULE_CONTENT = "policyRuleContent";
    private final static String ORDER_NUM = "orderNum";
    public final static String TENANT_ID = "tenantId";

    public GlobalRepeatPolicy() {
    }

    public GlobalRepeatPolicy(Map<String, Object> map) {
        super(map);
    }

    public void setGlobalMsgRepeatPolicyId(String globalMsgRepeatPolicyId) {
        super.setValue(GLOBAL_MSG_REPEAT_POLICY_ID,globalMsgRepeatPolicyId);
    }

    public String getGlobalMsgRepeatPolicyId() {
        return super.getValueAsString(GLOBAL_MSG_REPEAT_POLICY_ID);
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

    /**
     * Rule code and rule content travel as plain strings; this class does not interpret the
     * content for any given code.
     */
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

    /**
     * Read back through the integer accessor, so order numbers come out as Integer rather than
     * text.
     */
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM,orderNum);
    }

    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    public void setTenantId(String tenantId) {
        super.setValue(TENANT_ID,tenantId);
    }

    public String getTenantId() {
        return super.getValueAsString(TENANT_ID);
    }
}
