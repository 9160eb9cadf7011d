/*
 * Links one user, by id and name, to the blacklist of a single message object identified by
 * msgObjectId, storing each field under a string key in the inherited ValueMap. Unlike
 * GlobalBlackList it has no tenant field and no shortcut constructors, so entries are built from a
 * map or through the setters.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class MessageBlackList extends ValueMap {

    private final static String MSG_BACK_LIST_USER_ID = "msgBackListUserId";
    /**
     * Same key name as in MessageObject and MessageRepeatPolicy, so maps from those types share
     * this field.
     */
    private final static String MSG_OBJECT_ID = "msgObjectId";
    private final static String USER_ID = "userId";
    private final static String NAME = "name";

    public MessageBlackList() {
    }

    public MessageBlackList(Map<String, Object> map) {
        super(map);
    }

    public void setMsgBackListUserId(String msgBackListUserId) {
        super.setValue(MSG_BACK_LIST_USER_ID,msgBackListUserId);
    }

    public String getMsgBackListUserId() {
        return super.getValueAsString(MSG_BACK_LIST_USER_ID);
    }

    public void setMsgObjectId(String msgObjectId) {
        super.setValue(MSG_OBJECT_ID,msgObjectId);
    }

    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID,userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setName(String name) {
        super.setValue(NAME,name);
    }

    public String getName() {
        return super.getValueAsString(NAME);
    }

}
