/*
 * Sends plain-text email for send way "outer:email" and reports each receiver's result to the
 * executor. For every receiver, send builds a new JavaMailSenderImpl from the send-way
 * configuration held by MessageService, so a configuration change takes effect from the next
 * receiver on. Links for to-do and business actions are added to the text before it is sent.
 */
package cn.nortalin.message.sender.impl;

import cn.nortalin.message.sender.AbstractBuildContent;
import cn.nortalin.message.sender.MessageSender;
import cn.nortalin.message.sender.MessageSenderPostExecutor;
import cn.nortalin.message.sender.ValidReceiver;
import cn.nortalin.message.service.MessageService;
import cn.nortalin.message.service.valuemap.GlobalSendWay;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.User;
import cn.nortalin.message.util.StringUtils;

import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class EmailMessageSender extends AbstractBuildContent implements MessageSender {

    /**
     * These fields are reassigned by applyProperties on each receiver, and the bean is shared by
     * all callers, so send reads them under the bean's lock, with the mail sender that set them.
     */
    private String fromMail;
    private String fromUserName;

    @Value("${message.action.domainName}")
    private String  domainName;

    @Value("${message.action.todoUrl}")
    private String todoUrl;


    @Autowired
    private MessageService messageService;

    @Override
    public boolean support(String sendWayCode) {
        return sendWayCode != null && sendWayCode.equals("outer:email");
    }

    @Override
    public ValidReceiver validReceivers(List<User> users) {
        Assert.notNull(users, "userList参数不能为空");

        ValidReceiver result = new ValidReceiver();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            String email = user.getEmail();
            // A null or empty address makes the user invalid; all other users become receivers.
            if (email == null || "".equals(email)) {
                result.addInvalidUser(users.get(i));
            } else {
                result.addReceiver(users.get(i));
            }
        }
        return result;
    }

    @Override
    public void send(MsgAction action, String content, Map<String, String> paramMap, List<User> receivers, MessageSenderPostExecutor executor) {

        for (User user : receivers) {

            JavaMailSenderImpl mailSender;
            String mailFrom;
            String mailFromUserName;
            // If the configuration is empty, applyProperties throws here, outside the try below.
            // The exception leaves send, no executor call is made for this receiver, and the
            // remaining receivers are not processed.
            synchronized (this) {
                mailSender = mailSender();
                mailFrom = fromMail;
                mailFromUserName = fromUserName;
            }
            MimeMessage mimeMessage = mailSender.createMimeMessage();
            String accountContent = buildContent(content, user);
            if(action != null && action.getActionType() != null){
                if (action.getActionType() == MessageObject.ACTION_TYPE_TODO) {
                    accountContent += "\r\n";
                    accountContent += action.getButtonName() + "：" + domainName + "#" + todoUrl;
                } else if (action.getActionType() == MessageObject.ACTION_TYPE_BUSINESS) {
                    accountContent += "\r\n";
                    accountContent += action.getButtonName() + "：" + action.getGotoUrl();
                }
            }
            try {
                // Multipart message in UTF-8; the sender's display name is UTF-8 as well, and the
                // sender address is the configured username.
                MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, true, "UTF-8");
                messageHelper.setFrom(new InternetAddress(mailFrom, mailFromUserName,"UTF-8"));
                messageHelper.setSubject(paramMap.get("msgTitle"));
                messageHelper.setText(accountContent);
                messageHelper.setTo(user.getEmail());

                mailSender.send(mimeMessage);

            }catch (Exception e){
                executor.execute(false, accountContent, user, null, e.getMessage());
                // A failure skips the success report below, so each receiver that reaches the try
                // gets exactly one executor call.
                continue;
            }
            executor.execute(true, accountContent, user, null, null);
        }
    }


    private JavaMailSenderImpl mailSender(){
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        applyProperties(mailSender);
        return mailSender;
    }

    private void applyProperties(JavaMailSenderImpl sender) {

        // Looked up on every call, which means once per receiver.
        GlobalSendWay sendWay = messageService.getSendWayByCode("outer:email");
        if(StringUtils.isEmpty(sendWay.getSendConfig())){
            throw new RuntimeException("邮件配置为空!");
        }

        // splitUrlParam turns the configuration string into a key map, from which host, username,
        // password, defaultEncoding and fromUserName are read.
        Map<String, String> configMap = StringUtils.splitUrlParam(sendWay.getSendConfig());

        String host = configMap.get("host");
        sender.setHost(host);

        String username = configMap.get("username");
        sender.setUsername(username);

        String password = configMap.get("password");
        sender.setPassword(password);

        sender.setDefaultEncoding(configMap.get("defaultEncoding"));

        // The login username is also used as the sender address.
        this.fromMail = configMap.get("username");
        this.fromUserName = configMap.get("fromUserName");
    }

}
