package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

/**
 * A receiver of messages, with the addresses the send ways need. Its keys are also the
 * placeholders a template can name, e.g. ${userName}.
 */
public class User extends ValueMap {

    private final static String USER_ID = "userId";
    private final static String USER_NAME = "userName";
    private final static String EMAIL = "email";
    private final static String PHONE = "phone";
    private final static String DINGTALK_USER_ID = "dingtalkUserId";

    public User() {
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID,userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setUserName(String userName) {
        super.setValue(USER_NAME,userName);
    }

    public String getUserName() {
        return super.getValueAsString(USER_NAME);
    }

    public String getEmail() {
        return super.getValueAsString(EMAIL);
    }

    public String getPhone() {
        return super.getValueAsString(PHONE);
    }

    public String getDingtalkUserId() {
        return super.getValueAsString(DINGTALK_USER_ID);
    }
}
