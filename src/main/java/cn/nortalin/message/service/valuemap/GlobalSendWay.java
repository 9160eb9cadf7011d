/*
 * Represents one tenant-wide sending channel, grouped by name and identified by a code, with its
 * configuration text and an enabled state. Every accessor maps to a fixed string key in the
 * inherited ValueMap, so the object can be wrapped around a query result map through the map
 * constructor or assembled with setters.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class GlobalSendWay extends ValueMap {

    private final static String GLOBAL_SEND_WAY_ID = "globalSendWayId";
    private final static String GROUP_NAME = "groupName";
    private final static String SEND_WAY_CODE = "sendWayCode";
    private final static String SEND_WAY_NAME = "sendWayName";
    /**
     * Channel settings are held as a single string under sendConfig; any structure inside it is
     * not parsed by this class.
     */
    private final static String SEND_CONFIG = "sendConfig";
    private final static String STATE = "state";
    public final static String TENANT_ID = "tenantId";

    /**
     * Same 1/0 state convention as GlobalRemindWay, declared as Integer to match setState and
     * getState.
     */
    public final static Integer STATE_YES = 1;
    public final static Integer STATE_NO = 0;

    public GlobalSendWay() {
    }

    public GlobalSendWay(Map<String, Object> map) {
        super(map);
    }

    public void setGlobalSendWayId(String globalSendWayId) {
        super.setValue(GLOBAL_SEND_WAY_ID,globalSendWayId);
    }

    public String getGlobalSendWayId() {
        return super.getValueAsString(GLOBAL_SEND_WAY_ID);
    }

    public void setGroupName(String groupName) {
        super.setValue(GROUP_NAME,groupName);
    }

    public String getGroupName() {
        return super.getValueAsString(GROUP_NAME);
    }

    /**
     * Uses the same key name, sendWayCode, as MessageSendRecord, so a record and its channel share
     * this field name.
     */
    public void setSendWayCode(String sendWayCode) {
        super.setValue(SEND_WAY_CODE,sendWayCode);
    }

    public String getSendWayCode() {
        return super.getValueAsString(SEND_WAY_CODE);
    }

    public void setSendWayName(String sendWayName) {
        super.setValue(SEND_WAY_NAME,sendWayName);
    }

    public String getSendWayName() {
        return super.getValueAsString(SEND_WAY_NAME);
    }

    public void setSendConfig(String sendConfig) {
        super.setValue(SEND_CONFIG,sendConfig);
    }

    public String getSendConfig() {
        return super.getValueAsString(SEND_CONFIG);
    }

    public void setState(Integer state) {
        super.setValue(STATE,state);
    }

    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

    public void setTenantId(String tenantId) {
        super.setValue(TENANT_ID,tenantId);
    }

    public String getTenantId() {
        return super.getValueAsString(TENANT_ID);
    }
}
