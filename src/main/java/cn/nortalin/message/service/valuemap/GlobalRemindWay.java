/*
 * Describes one reminder channel for a tenant: an id, display name, code, enabled state and sort
 * order, each kept under its own string key in the inherited ValueMap. Values are passed through
 * without validation, so callers decide which codes and states are meaningful.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class GlobalRemindWay extends ValueMap {

    private final static String REMIND_WAY_ID = "remindWayId";
    private final static String REMIND_WAY_NAME = "remindWayName";
    private final static String REMIND_WAY_CODE = "remindWayCode";
    private final static String STATE = "state";
    private final static String ORDER_NUM = "orderNum";
    public final static String TENANT_ID = "tenantId";

    /**
     * Boxed Integer constants for the state field, declared with the same type that setState and
     * getState use; 1 and 0 are the only values defined here.
     */
    public final static Integer STATE_YES = 1;
    public final static Integer STATE_NO = 0;

    public GlobalRemindWay() {
    }

    public GlobalRemindWay(Map<String, Object> map) {
        super(map);
    }

    public void setRemindWayId(String remindWayId) {
        super.setValue(REMIND_WAY_ID,remindWayId);
    }

    public String getRemindWayId() {
        return super.getValueAsString(REMIND_WAY_ID);
    }

    public void setRemindWayName(String remindWayName) {
        super.setValue(REMIND_WAY_NAME,remindWayName);
    }

    public String getRemindWayName() {
        return super.getValueAsString(REMIND_WAY_NAME);
    }

    public void setRemindWayCode(String remindWayCode) {
        super.setValue(REMIND_WAY_CODE,remindWayCode);
    }

    public String getRemindWayCode() {
        return super.getValueAsString(REMIND_WAY_CODE);
    }

    /**
     * Passed to the map without checking, so null or values other than STATE_YES and STATE_NO are
     * accepted.
     */
    public void setState(Integer state) {
        super.setValue(STATE,state);
    }

    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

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
