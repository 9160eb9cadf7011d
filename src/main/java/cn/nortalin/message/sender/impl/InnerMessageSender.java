/*
 * Saves an in-site message record for each receiver through InnerMessageService for send way
 * "inner:msg", with receivers identified by user id. Each record takes its title, sender and
 * grouping values from the parameter map, its text from buildContent and its link data from the
 * action. The saved record's id is passed to the executor together with the result.
 */
package cn.nortalin.message.sender.impl;

import cn.nortalin.message.sender.AbstractBuildContent;
import cn.nortalin.message.sender.MessageSender;
import cn.nortalin.message.sender.MessageSenderPostExecutor;
import cn.nortalin.message.sender.ValidReceiver;
import cn.nortalin.message.service.InnerMessageService;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.MsgInnerMessage;
import cn.nortalin.message.service.valuemap.User;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.DigestUtils;

@Service
public class InnerMessageSender extends AbstractBuildContent implements MessageSender {

    @Autowired
    private InnerMessageService innerMessageService;

    @Value("${message.action.domainName}")
    private String  domainName;

    @Value("${message.action.todoUrl}")
    private String todoUrl;

    @Override
    public boolean support(String sendWayCode) {
        return sendWayCode != null && sendWayCode.equals("inner:msg");
    }

    @Override
    public ValidReceiver validReceivers(List<User> users) {

        Assert.notNull(users, "userList参数不能为空");

        ValidReceiver result = new ValidReceiver();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            String userId = user.getUserId();
            // A null or empty user id makes the user invalid; all other users become receivers.
            if (userId == null || "".equals(userId)) {
                result.addInvalidUser(users.get(i));
            } else {
                result.addReceiver(users.get(i));
            }
        }
        return result;
    }

    @Override
    public void send(MsgAction action, String content, Map<String, String> paramMap, List<User> receivers, MessageSenderPostExecutor executor) {

        for(User user : receivers) {

            String userContent = buildContent(content, user);
            // 保存站内信
            MsgInnerMessage innerMessage = new MsgInnerMessage();
            innerMessage.setMsgTitle(paramMap.get("msgTitle"));
            // New records start with withdraw state 0 and state 0.
            innerMessage.setWithdrawState(0);
            innerMessage.setSenderId(paramMap.get("senderId"));
            innerMessage.setReceiverId(user.getUserId());
            innerMessage.setSendDate(new Date());
            innerMessage.setRemindWay(paramMap.get("remindWay"));
            innerMessage.setState(0);
            innerMessage.setSendContent(userContent);
            innerMessage.setMsgObjectCode(paramMap.get("msgObjectCode"));
            innerMessage.setGroupName(paramMap.get("groupName"));
            // MD5 hex of senderId followed by receiverId, so every message from one sender to one
            // receiver gets the same group code. A null id is joined as the text "null", and
            // getBytes uses the platform default charset.
            innerMessage.setGroupCode(DigestUtils.md5DigestAsHex((innerMessage.getSenderId()+innerMessage.getReceiverId()).getBytes()));

            if(action != null){
                innerMessage.setActionType(action.getActionType());
                innerMessage.setButtonName(action.getButtonName());
                innerMessage.setGotoUrl(action.getGotoUrl());
                innerMessage.setGotoWay(action.getGotoWay());
                if (action.getActionType() != null && action.getActionType() == MessageObject.ACTION_TYPE_TODO) {
                    innerMessage.setGotoUrl(domainName + "#" + todoUrl);
                }
            }

            // Stays null when the save throws, so failures are reported without an id.
            String innerMessageId = null;
            try {
                MsgInnerMessage savedMessage = innerMessageService.saveMsgInnerMessage(innerMessage);
                innerMessageId = savedMessage.getInnerMessageId();
            }catch (Exception e) {
                executor.execute(false, userContent, user, innerMessageId, e.getMessage());
                // Skips the success report, so each receiver gets exactly one executor call.
                continue;
            }
            executor.execute(true, userContent, user, innerMessageId, null);
        }
    }

}
