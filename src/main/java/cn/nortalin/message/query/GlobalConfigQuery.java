/*
 * Builds the select over the global config table in ORDER_NUM order, with one equality condition
 * matching CONFIG_KEY against the configKey parameter.
 */
package cn.nortalin.message.query;

import cn.nortalin.message.service.MessageService;

import com.goldgov.nortalin.dao.Query;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.goldgov.nortalin.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

/**
 * Global config entries, by configKey.
 */
public class GlobalConfigQuery implements Query {

    @Override
    public SelectBuilder build(Map<String, Object> params) {
        SelectBuilder builder = new SelectBuilder(MessageService.CODE_MSG_GLOBAL_CONFIG, params, "ORDER_NUM");
        // The third argument is the parameter name to look up in params, not a value.
        builder.where("CONFIG_KEY", ConditionType.EQUALS, "configKey");
        return builder;
    }
}
