/*
 * Sends messages to DingTalk users through MultiCoreService for send way "outer:dingtalk".
 * validReceivers keeps only users that have a DingTalk user id. send delivers to each given
 * receiver, reporting success when sendMessage returns and failure with the exception message when
 * it throws.
 */
package cn.nortalin.message.sender.impl;

import cn.nortalin.message.proxy.AppType;
import cn.nortalin.message.proxy.MultiCoreService;
import cn.nortalin.message.sender.AbstractBuildContent;
import cn.nortalin.message.sender.MessageSender;
import cn.nortalin.message.sender.MessageSenderPostExecutor;
import cn.nortalin.message.sender.ValidReceiver;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.User;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class DingtalkMessageSender extends AbstractBuildContent implements MessageSender {

    @Autowired
    private MultiCoreService multiCoreService;

    @Value("${message.action.dingtalk.domainName:}")
    private String  domainName;

    /**
     * Key in the parameter map that selects text or card; the value under DINGTALK_CLIENT is
     * passed to sendMessage as the client.
     */
    public static final String DINGTALK_SEND_WAY_KEY = "dingtalkSendWay";

    public static final String DINGTALK_CLIENT = "dingtalkClient";

    public static final String DINGTALK_SEND_WAY_TEXT = "text";

    public static final String DINGTALK_SEND_WAY_CARD = "card";

    @Override
    public boolean support(String sendWayCode) {
        return sendWayCode != null && "outer:dingtalk".equals(sendWayCode);
    }

    @Override
    public ValidReceiver validReceivers(List<User> users) {

        Assert.notNull(users, "userList参数不能为空");

        ValidReceiver result = new ValidReceiver();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            String dingtalkUserId = user.getDingtalkUserId();
            // A null or empty DingTalk id makes the user invalid for this channel; all other users
            // become receivers.
            if (dingtalkUserId == null || "".equals(dingtalkUserId)) {
                result.addInvalidUser(users.get(i));
            } else {
                result.addReceiver(users.get(i));
            }
        }
        return result;
    }

    @Override
    public void send(MsgAction action, String content, Map<String, String> paramMap, List<User> receivers, MessageSenderPostExecutor executor) {

        for(User user : receivers){

            // Content is built separately for each receiver from the shared template.
            String userContent = buildContent(content, user);

            try {

                // If the send-way key is missing, this throws a NullPointerException, which the
                // catch below reports as a failure for this receiver and, in the same way, for
                // every other receiver.
                if(paramMap.get(DINGTALK_SEND_WAY_KEY).equals(DINGTALK_SEND_WAY_CARD)){

                    // These go into the caller's map itself, so they stay there after send returns
                    // and are passed again with every later receiver.
                    paramMap.put("domainName",domainName);
                    paramMap.put("gotoUrl",action.getGotoUrl());
                    paramMap.put("buttonName", action.getButtonName());

                }

                // The whole parameter map is passed along, including the card fields when they
                // were set.
                multiCoreService.sendMessage(AppType.dingtalk, user.getDingtalkUserId(),
                        paramMap.get(DINGTALK_CLIENT), userContent, paramMap);

                executor.execute(true, userContent, user, null, null);

            }catch (Exception e){
                executor.execute(false, userContent, user, null, e.getMessage());
            }

        }
    }
}
