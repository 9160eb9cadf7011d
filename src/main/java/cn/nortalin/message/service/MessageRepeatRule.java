package cn.nortalin.message.service;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

/**
 * Repeat settings of one message object, held as ValueMap entries under the key names below. A map
 * given to the second constructor is read by those same names, so a renamed key no longer sees
 * stored values.
 */
public class MessageRepeatRule extends ValueMap {

    private static final String INNER_REMIND_AGAIN = "innerRemindAgain";

    private static final String INNER_INTERVAL = "innerInterval";

    private static final String INNER_LIMIT = "innerLimit";

    private static final String OUTER_REMIND_AGAIN = "outerRemindAgain";

    /**
     * Only the outer side has a failure condition, and it is kept as a plain string.
     */
    private static final String OUTER_FAILURE_CONDITION = "outerFailureCondition";

    private static final String OUTER_INTERVAL = "outerInterval";

    private static final String OUTER_LIMIT = "outerLimit";

    public MessageRepeatRule(){

    }

    /**
     * Takes the map as the backing values, so the getters read whatever it holds under these keys.
     */
    public MessageRepeatRule(Map<String,Object> map){
        super(map);
    }

    public void setInnerRemindAgain(Boolean innerRemindAgain) {
        super.setValue(INNER_REMIND_AGAIN,innerRemindAgain);
    }

    public Boolean getInnerRemindAgain() {
        return super.getValueAsBoolean(INNER_REMIND_AGAIN);
    }

    public void setInnerInterval(Integer innerInterval) {
        super.setValue(INNER_INTERVAL,innerInterval);
    }

    public Integer getInnerInterval() {
        return super.getValueAsInteger(INNER_INTERVAL);
    }

    public void setInnerLimit(Integer innerLimit) {
        super.setValue(INNER_LIMIT,innerLimit);
    }

    public Integer getInnerLimit() {
        return super.getValueAsInteger(INNER_LIMIT);
    }

    public void setOuterRemindAgain(Boolean outerRemindAgain) {
        super.setValue(OUTER_REMIND_AGAIN,outerRemindAgain);
    }

    public Boolean getOuterRemindAgain() {
        return super.getValueAsBoolean(OUTER_REMIND_AGAIN);
    }

    public void setOuterFailureCondition(String outerFailureCondition) {
        super.setValue(OUTER_FAILURE_CONDITION,outerFailureCondition);
    }

    public String getOuterFailureCondition() {
        return super.getValueAsString(OUTER_FAILURE_CONDITION);
    }

    public void setOuterInterval(Integer outerInterval) {
        super.setValue(OUTER_INTERVAL,outerInterval);
    }

    public Integer getOuterInterval() {
        return super.getValueAsInteger(OUTER_INTERVAL);
    }

    public void setOuterLimit(Integer outerLimit) {
        super.setValue(OUTER_LIMIT,outerLimit);
    }

    public Integer getOuterLimit() {
        return super.getValueAsInteger(OUTER_LIMIT);
    }

}
