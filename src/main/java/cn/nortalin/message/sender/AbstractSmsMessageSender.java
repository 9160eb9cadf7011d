package cn.nortalin.message.sender;

import cn.nortalin.message.service.MessageService;
import cn.nortalin.message.service.valuemap.User;
import cn.nortalin.message.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * The "outer:sms" send way. Its config names the SMS provider (smsSendWay), and the subclass for
 * that provider sends.
 */
public abstract class AbstractSmsMessageSender extends AbstractBuildContent implements MessageSender {

    @Autowired
    private MessageService messageService;

    public abstract boolean support(String sendWayCode, String smsSendWay);

    @Override
    public boolean support(String sendWayCode) {
        return "outer:sms".equals(sendWayCode) && support(sendWayCode, getConfig().get("smsSendWay"));
    }

    @Override
    public ValidReceiver validReceivers(List<User> users) {
        Assert.notNull(users, "userList参数不能为空");

        ValidReceiver result = new ValidReceiver();
        for (User user : users) {
            if (StringUtils.isEmpty(user.getPhone())) {
                result.addInvalidUser(user);
            } else {
                result.addReceiver(user);
            }
        }
        return result;
    }

    /**
     * The "outer:sms" send way's config, e.g. "smsSendWay=outer:sms:aliyun&regionId=..".
     */
    protected Map<String, String> getConfig() {
        return StringUtils.splitUrlParam(messageService.getSendWayByCode("outer:sms").getSendConfig());
    }

    /**
     * Puts the receiver's own fields into the template parameters.
     */
    protected void buildContent(Map<String, String> params, User user) {
        user.forEach((key, value) -> params.put(key, value == null ? null : value.toString()));
    }
}
