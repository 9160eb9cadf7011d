/*
 * Holds one configuration row as a key/value pair plus id, sort order and tenant, each stored
 * under a string key in the inherited ValueMap. The config value is kept as text, so a numeric
 * setting such as the test-mode flag has to be converted by the caller before it can be compared
 * with the int constants here.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class GlobalConfig extends ValueMap{

    /**
     * A value to match against getConfigKey(), not one of the map keys this class reads or writes.
     */
    public static final String CONFIG_KEY_IS_TEST_PATTERN = "isTestPattern";

    //是否为测试模式
    public static final int IS_TEST_PATTERN_TRUE = 1;
    public static final int IS_TEST_PATTERN_FALSE = 0;

    private final static String CONFIG_ID = "configId";
    private final static String CONFIG_KEY = "configKey";
    private final static String CONFIG_VALUE = "configValue";
    private final static String ORDER_NUM = "orderNum";
    public final static String TENANT_ID = "tenantId";

    public GlobalConfig() {
    }

    public GlobalConfig(Map<String, Object> map) {
        super(map);
    }

    public void setConfigId(String configId) {
        super.setValue(CONFIG_ID,configId);
    }

    public String getConfigId() {
        return super.getValueAsString(CONFIG_ID);
    }

    public void setConfigKey(String configKey) {
        super.setValue(CONFIG_KEY,configKey);
    }

    public String getConfigKey() {
        return super.getValueAsString(CONFIG_KEY);
    }

    public void setConfigValue(String configValue) {
        super.setValue(CONFIG_VALUE,configValue);
    }

    public String getConfigValue() {
        return super.getValueAsString(CONFIG_VALUE);
    }

    /**
     * Order number is the only non-string field in this class and is read back through the integer
     * accessor.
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
