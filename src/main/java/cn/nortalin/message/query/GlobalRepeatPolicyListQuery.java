/*
 * Builds the select over global repeat policies in ORDER_NUM order. The IN condition matches
 * POLICY_RULE_CODE against the collection under policyRuleCodes, so codes [A, B] keep only the
 * policies whose rule code is A or B.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Global repeat policies, all or those of the rule codes policyRuleCodes.
 */
public class GlobalRepeatPolicyListQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_GLOBAL_REPEAT_POLICY, params, "ORDER_NUM");
        builder.where("POLICY_RULE_CODE", ConditionType.IN, "policyRuleCodes");
        return builder;
    }
}
