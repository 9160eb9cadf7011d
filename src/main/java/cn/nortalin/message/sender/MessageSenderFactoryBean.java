/*
 * Sends one configured message to a list of users over each of its send ways and records every
 * outcome. Each sendMessage overload loads the message configuration by code, removes blacklisted
 * receivers, saves one call record and puts its id into paramMap. For each send way it then calls
 * sendAndLog, either on the calling thread or on a fresh pool. sendAndLog picks the first matching
 * MessageSender, splits the receivers into valid and invalid, and sends; each result comes back
 * through a callback that saves a MessageSendRecord. Blacklisted users get failure records once
 * sending has been started. paramMap is shared and written to along the whole path, so it must
 * accept put.
 */
package cn.nortalin.message.sender;

import cn.nortalin.message.exception.NotSupportSenderException;
import cn.nortalin.message.service.FullMessageObject;
import cn.nortalin.message.service.MessageService;
import cn.nortalin.message.service.valuemap.GlobalSendWay;
import cn.nortalin.message.service.valuemap.MessageBlackList;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MessageSendRecord;
import cn.nortalin.message.service.valuemap.MessageSendWay;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.MsgCallRecord;
import cn.nortalin.message.service.valuemap.User;
import cn.nortalin.message.util.StringUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.goldgov.nortalin.security.principal.AuthUser;
import com.goldgov.nortalin.security.principal.AuthUserHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageSenderFactoryBean {

    /**
     * Optional injection: with no MessageSender beans the list stays empty and getSender throws
     * for every code. When several senders support a code, the one earliest in this list is used.
     */
    @Autowired(required = false)
    private List<MessageSender> messageSenderList = new ArrayList<>();

    @Autowired
    private MessageService messageService;


    /**
     * Uses the message's own send ways and templates, with its configured actions. Blank code or
     * an empty receiver list throws RuntimeException. Blacklisted users are removed from the
     * caller's userList in place.
     */
    public void sendMessage(String code, List<User> userList, Map<String, String> paramMap, boolean async,String tenantId) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("消息编码不能为空");
        }

        if(userList == null || userList.size() == 0){
            throw new RuntimeException("接收人不能为空");
        }

        // Taken before blacklist removal, so the call record counts blacklisted receivers too.
        int sendNum = userList.size();
        FullMessageObject messageObject = messageService.getMessageObjectByCode(code);

        // With no authenticated user, the trigger id and name recorded everywhere are empty
        // strings.
        AuthUser authUser = AuthUserHolder.getAuthUser();
        User currentUser = null;
        if(authUser != null) {
            currentUser = new User();
            currentUser.setUserId(authUser.getUserId());
            currentUser.setUserName(authUser.getUsername());
        }
        String triggerId =currentUser !=null ? currentUser.getUserId() : "";
        String triggerName =currentUser !=null ? currentUser.getUserName() : "";
        List<User> existBlackUser = new ArrayList<>();
        if(messageObject.getBlackLists() != null ) {

            // Example: blacklist [u2, u9] and receivers [u1, u2, u3] give existBlackUser [u2] and
            // leave userList as [u1, u3]. If u2 appears twice in userList, only the first entry is
            // logged as blacklisted but both are removed.
            List<String> blackUserIds = messageObject.getBlackLists().stream().map(MessageBlackList::getUserId).collect(Collectors.toList());
            List<String> receiverIdList = userList.stream().map(item -> item.getUserId()).collect(Collectors.toList());
            blackUserIds.forEach(item -> {
                if (receiverIdList.contains(item)) {
                    existBlackUser.add(userList.stream().filter(user -> item.equals(user.getUserId())).findFirst().get());
                }
            });
            receiverIdList.removeAll(blackUserIds);
            userList.removeIf(item -> blackUserIds.contains(item.getUserId()));

        }


        List<MessageSendWay> sendWays = messageObject.getSendWays();
        // The call record is saved before any send, and its template content is the message
        // object's own template. Its id goes into paramMap so that every send and failure record
        // can carry it.
        String msgCallRecordId = saveMsgCallRecord(sendNum, triggerId, messageObject.getMessageObject(), paramMap.get("sendGroup"), sendWays,messageObject.getMessageObject().getMsgTemplate());
        paramMap.put("callRecordId",msgCallRecordId);
        // Copied here so the blacklist records see callRecordId but none of the keys that
        // sendAndLog adds later.
        Map<String, String> blackLogParamMap = new HashMap<>(paramMap);

        if(async){
            // A new pool is made per call and shut down once the sends are handed to it, so its
            // thread ends with them. The sends run on another thread that shares userList and
            // paramMap, and this method returns without waiting for them.
            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // false: each way's own template is used, and the message object's template
                    // only when the way's template is empty.
                    sendWays.forEach(sendWay -> sendAndLog(sendWay,messageObject.getMessageObject().getMsgTemplate(), triggerId, triggerName, userList, paramMap,messageObject.getActionList(),false));
                }
            });
            cachedThreadPool.shutdown();
        }else{
            // Ways are sent one after another on the caller's thread. An exception, such as
            // NotSupportSenderException, stops the remaining ways and the blacklist logging.
            sendWays.forEach(sendWay -> sendAndLog(sendWay,messageObject.getMessageObject().getMsgTemplate(), triggerId, triggerName, userList, paramMap,messageObject.getActionList(),false));
        }

        // Written on the calling thread, so in async mode these records may be saved before or
        // during the sends; they read a copy of paramMap taken before the sends change it.
        if(!existBlackUser.isEmpty()){
            saveBlackLog(messageObject.getMessageObject(), sendWays, blackLogParamMap, existBlackUser, triggerId, triggerName);
        }

    }

    /**
     * Returns the first sender whose support accepts the code. If none does, it throws
     * NotSupportSenderException, and in async mode that ends the sends on the pool thread.
     */
    private MessageSender getSender(String sendWayCode){

        Optional<MessageSender> optional = messageSenderList.stream().filter(sender -> sender.support(sendWayCode)).findFirst();
        if(optional.isPresent()){
            return optional.get();
        }

        throw new NotSupportSenderException(String.format("没有对应[%s]的发送方式", sendWayCode));
    }


    /**
     * Like the first overload, except that the keys of sendWayMap choose which configured send
     * ways are used and each value is the template for its way. The whole map is stored as the
     * call record's template content.
     */
    public void sendMessage(String code, Map<String, String> sendWayMap, final List<User> userList, Map<String, String> paramMap, boolean async,String tenantId) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("消息编码不能为空");
        }

        if(userList == null || userList.size() == 0){
            throw new RuntimeException("接收人id不能为空");
        }

        int sendNum = userList.size();
        FullMessageObject messageObject = messageService.getMessageObjectByCode(code);

        AuthUser authUser = AuthUserHolder.getAuthUser();
        User currentUser = null;
        if(authUser != null) {
            currentUser = new User();
            currentUser.setUserId(authUser.getUserId());
            currentUser.setUserName(authUser.getUsername());
        }
        String triggerId =currentUser !=null ? currentUser.getUserId() : "";
        String triggerName =currentUser !=null ? currentUser.getUserName() : "";
        List<User> existBlackUser = new ArrayList<>();
        if(messageObject.getBlackLists() != null ) {

            List<String> blackUserIds = messageObject.getBlackLists().stream().map(MessageBlackList::getUserId).collect(Collectors.toList());
            List<String> receiverIdList = userList.stream().map(item -> item.getUserId()).collect(Collectors.toList());
            blackUserIds.forEach(item -> {
                if (receiverIdList.contains(item)) {
                    existBlackUser.add(userList.stream().filter(user -> item.equals(user.getUserId())).findFirst().get());
                }
            });
            receiverIdList.removeAll(blackUserIds);
            userList.removeIf(item -> blackUserIds.contains(item.getUserId()));

        }

        Set<String> sendWayCodes = sendWayMap.keySet();
        List<MessageSendWay> sendWays = messageObject.getSendWays();
        // Example: configured ways [inner, outer:email, outer:sms] with map keys {outer:email}
        // leave only the email way. Map keys that match no configured way are ignored. The
        // blacklist log also covers only the filtered ways.
        sendWays = sendWays.stream().filter(item-> sendWayCodes.contains(item.getSendWayCode())).collect(Collectors.toList());
        //构造发送方式模版内容json，存入调用记录
        String sendWayMapJson = null;
        try {
            // If serialization fails, an empty string is stored instead and sending continues.
            sendWayMapJson = new ObjectMapper().writeValueAsString(sendWayMap);
        } catch (JsonProcessingException e) {
            sendWayMapJson = "";
        }



        String msgCallRecordId = saveMsgCallRecord(sendNum, triggerId, messageObject.getMessageObject(), paramMap.get("sendGroup"), sendWays,sendWayMapJson);
        paramMap.put("callRecordId",msgCallRecordId);
        Map<String, String> blackLogParamMap = new HashMap<>(paramMap);
        if(async){
            List<MessageSendWay> finalSendWays = sendWays;
            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // true: the map's value for the way's code is the template, even when it is
                    // null or empty.
                    finalSendWays.forEach(sendWay -> sendAndLog(sendWay,sendWayMap.get(sendWay.getSendWayCode()), triggerId, triggerName, userList, paramMap,messageObject.getActionList(),true));
                }
            });
            cachedThreadPool.shutdown();
        }else{
            sendWays.forEach(sendWay -> sendAndLog(sendWay,sendWayMap.get(sendWay.getSendWayCode()), triggerId, triggerName, userList, paramMap,messageObject.getActionList(),true));
        }


         if(!existBlackUser.isEmpty()){
            saveBlackLog(messageObject.getMessageObject(), sendWays, blackLogParamMap, existBlackUser, triggerId, triggerName);
        }

    }

    /**
     * Same flow as the previous overload, but the actions passed in replace the message's
     * configured actions when a sender's action is chosen.
     */
    public void sendMessage(String code, Map<String, String> sendWayMap, final List<User> userList, Map<String, String> paramMap, List<MsgAction> actionList,boolean async,String tenantId) {
        if (StringUtils.isEmpty(code)) {
            throw new RuntimeException("消息编码不能为空");
        }

        if(userList == null || userList.size() == 0){
            throw new RuntimeException("接收人id不能为空");
        }

        int sendNum = userList.size();
        FullMessageObject messageObject = messageService.getMessageObjectByCode(code);

        AuthUser authUser = AuthUserHolder.getAuthUser();
        User currentUser = null;
        if(authUser != null) {
            currentUser = new User();
            currentUser.setUserId(authUser.getUserId());
            currentUser.setUserName(authUser.getUsername());
        }
        String triggerId =currentUser !=null ? currentUser.getUserId() : "";
        String triggerName =currentUser !=null ? currentUser.getUserName() : "";
        List<User> existBlackUser = new ArrayList<>();
        if(messageObject.getBlackLists() != null ) {

            List<String> blackUserIds = messageObject.getBlackLists().stream().map(MessageBlackList::getUserId).collect(Collectors.toList());
            List<String> receiverIdList = userList.stream().map(item -> item.getUserId()).collect(Collectors.toList());
            blackUserIds.forEach(item -> {
                if (receiverIdList.contains(item)) {
                    existBlackUser.add(userList.stream().filter(user -> item.equals(user.getUserId())).findFirst().get());
                }
            });
            receiverIdList.removeAll(blackUserIds);
            userList.removeIf(item -> blackUserIds.contains(item.getUserId()));

        }

        Set<String> sendWayCodes = sendWayMap.keySet();
        List<MessageSendWay> sendWays = messageObject.getSendWays();
        sendWays = sendWays.stream().filter(item-> sendWayCodes.contains(item.getSendWayCode())).collect(Collectors.toList());
        //构造发送方式模版内容json，存入调用记录
        String sendWayMapJson = null;
        try {
            sendWayMapJson = new ObjectMapper().writeValueAsString(sendWayMap);
        } catch (JsonProcessingException e) {
            sendWayMapJson = "";
        }



        String msgCallRecordId = saveMsgCallRecord(sendNum, triggerId, messageObject.getMessageObject(), paramMap.get("sendGroup"), sendWays,sendWayMapJson);
        paramMap.put("callRecordId",msgCallRecordId);
        Map<String, String> blackLogParamMap = new HashMap<>(paramMap);
        if(async){
            List<MessageSendWay> finalSendWays = sendWays;
            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    finalSendWays.forEach(sendWay -> sendAndLog(sendWay,sendWayMap.get(sendWay.getSendWayCode()), triggerId, triggerName, userList, paramMap,actionList,true));
                }
            });
            cachedThreadPool.shutdown();
        }else{
            sendWays.forEach(sendWay -> sendAndLog(sendWay,sendWayMap.get(sendWay.getSendWayCode()), triggerId, triggerName, userList, paramMap,actionList,true));
        }


        if(!existBlackUser.isEmpty()){
            saveBlackLog(messageObject.getMessageObject(), sendWays, blackLogParamMap, existBlackUser, triggerId, triggerName);
        }

    }


    /**
     * Sends one way to the remaining receivers. It records invalid users as failures, adds
     * way-specific keys to paramMap, chooses an action and sends. Each sender result is saved
     * through the callback.
     */
    private void sendAndLog(MessageSendWay sendWay,String globalTemplate, String triggerId, String triggerName, List<User> userList, Map<String, String> paramMap,List<MsgAction> actionList,boolean isCustomTemplate) {
        // A way whose state is GlobalSendWay.STATE_NO sends nothing and writes no records.
        if(sendWay.getState() == GlobalSendWay.STATE_NO){
            return;
        }
        // Record fields come from the message object this way belongs to, reloaded by its id, not
        // from the object looked up by code.
        FullMessageObject fullMessageObject = messageService.getMessageObject(sendWay.getMsgObjectId());
        MessageObject messageObject = fullMessageObject.getMessageObject();
        MessageSender sender = getSender(sendWay.getSendWayCode());
        // The sender decides who can receive on this channel; only the receivers are sent to.
        ValidReceiver validReceiver = sender.validReceivers(userList);
        List<User> receivers = validReceiver.getReceivers();
        List<User> invalidUsers = validReceiver.getInvalidUsers();

        String template = sendWay.getMsgTemplate();
        // Example: a non-custom way with template "" uses globalTemplate, while a way template
        // "Hi" is kept. In custom mode globalTemplate always wins.
        if(!isCustomTemplate) {
            if (template == null || "".equals(template)) {
                template = globalTemplate;
            }
        }else {
            //如果是自定义模版那么使用自定义的
            template = globalTemplate;
        }
        // Built from paramMap as it stands now. The keys that this method adds below are only
        // present for ways processed after the first one.
        String content = StringUtils.replace(template, paramMap);

        //对无效用户记录发送失败
        saveLog(messageObject, sendWay, content, paramMap, invalidUsers, triggerId, triggerName,false);

        // These writes overwrite any caller values under the same keys and persist in the shared
        // map for later ways.
        paramMap.put("msgObjectCode",messageObject.getMsgObjectCode());
        paramMap.put("groupName",messageObject.getGroupName());
        paramMap.put("msgTitle",messageObject.getMsgTitle());
        paramMap.put("messageName",messageObject.getMessageName());
        paramMap.put("remindWay",sendWay.getRemindWay());
        paramMap.put("senderId",triggerId);

        MsgAction action = null;
        // The last action whose sendWay is a substring of the way code wins. Example: for
        // "outer:email", actions with sendWay "email" and then "outer" select "outer". If none
        // matches, the action is null, and a null actionList throws NullPointerException.
        for (MsgAction item : actionList) {
            if(sendWay.getSendWayCode().contains(item.getSendWay())){
                action = item;
            }
        }

        // The callback is invoked per result and saves one record immediately. It uses the content
        // the sender reports as actually sent, not the rendered template.
        sender.send(action,content,paramMap,receivers,((success, messageContent, receiver, linkMessageCode,failureRes) -> {
            List<MessageSendRecord> messageSendRecords = new ArrayList<>();
            MessageSendRecord message = new MessageSendRecord();
            message.setWithdrawState(0);
            message.setMsgTitle(messageObject.getMsgTitle());
            message.setMsgObjctId(messageObject.getMsgObjectId());
            message.setGroupName(messageObject.getGroupName());
            message.setMsgObjectCode(messageObject.getMsgObjectCode());
            message.setTriggerId(triggerId);
            message.setTriggerName(triggerName);
            message.setSendDate(new Date());
            message.setReceiverId(receiver.getUserId());
            message.setReceiverName(receiver.getUserName());
            message.setSendWayCode(sendWay.getSendWayCode());
            message.setSendContent(messageContent);
            if(success){
                message.setState(MessageSendRecord.STATE_YES);
            }else {
                message.setState(MessageSendRecord.STATE_NO);
            }
            message.setFailureRes(failureRes);
            message.setLinkMessageCode(linkMessageCode);
            // Read when the callback runs, so it holds the id stored by the overload before
            // sending.
            message.setCallRecordId(paramMap.get("callRecordId"));
            message.setMessageName(messageObject.getMessageName());
            messageSendRecords.add(message);
            messageService.saveMsgSendRecords(messageSendRecords);
        }));



    }

    /**
     * Writes blacklist failure records for every given way. The content is the unrendered
     * template: the way's template, or the message object's template only when the way's template
     * is null. Nothing is written for a null or empty list.
     */
    private void saveBlackLog(MessageObject messageObject,List<MessageSendWay> sendWayList, Map<String, String> paramMap, List<User> userList, String triggerId, String triggerName) {
        if(sendWayList != null && !sendWayList.isEmpty()) {

            sendWayList.forEach(sendWay ->
                    saveLog(messageObject, sendWay, sendWay.getMsgTemplate() == null ? messageObject.getMsgTemplate() :sendWay.getMsgTemplate(), paramMap, userList, triggerId, triggerName,true));
        }
    }

    /**
     * Writes one failed record per user, all saved in a single batch, and skips the save when
     * there are no users.
     */
    private void saveLog(MessageObject messageObject, MessageSendWay sendWay, String content, Map<String, String> paramMap, List<User> invalidUsers, String triggerId, String triggerName,boolean isBlack) {
        List<MessageSendRecord> messageSendRecords = new ArrayList<>();
        invalidUsers.forEach(user -> {
            MessageSendRecord message = new MessageSendRecord();
            message.setWithdrawState(0);
            message.setMsgTitle(messageObject.getMsgTitle());
            message.setMsgObjctId(messageObject.getMsgObjectId());
            message.setGroupName(messageObject.getGroupName());
            message.setMsgObjectCode(messageObject.getMsgObjectCode());
            message.setTriggerId(triggerId);
            message.setTriggerName(triggerName);
            message.setSendDate(new Date());
            message.setReceiverId(user.getUserId());
            message.setReceiverName(user.getUserName());
            message.setSendWayCode(sendWay.getSendWayCode());
            message.setSendContent(content);
            message.setState(MessageSendRecord.STATE_NO);
            // Failure reason order: blacklist first, then "outer:email" (no email), "outer:sms"
            // (no phone), and any other way code (user id not found).
            if(isBlack){
                message.setFailureRes("黑名单");
            }else if(sendWay.getSendWayCode().equals("outer:email")){
                message.setFailureRes("用户邮箱不存在");
            }else if(sendWay.getSendWayCode().equals("outer:sms")){
                message.setFailureRes("用户手机号不存在");
            }else {
                message.setFailureRes("用户id不存在");
            }
            message.setCallRecordId(paramMap.get("callRecordId"));
            message.setMessageName(messageObject.getMessageName());
            messageSendRecords.add(message);
        });
        if(!messageSendRecords.isEmpty()){
            messageService.saveMsgSendRecords(messageSendRecords);
        }
    }



    /**
     * Saves one call record per sendMessage call. sendState is 1 and withdrawState is 0, and the
     * way codes are joined with commas. Example: [inner, outer:email] becomes "inner,outer:email".
     */
    private String saveMsgCallRecord(Integer sendNum, String callUser, MessageObject messageObject, String sendGroup,List<MessageSendWay> sendWayList,String templateContent) {

        MsgCallRecord record = new MsgCallRecord();
        record.setSendState(1);
        record.setWithdrawState(0);
        record.setMsgName(messageObject.getMessageName());
        record.setMsgGroupName(messageObject.getGroupName());
        record.setSendNum(sendNum);
        record.setCallTime(new Date());
        record.setCallUser(callUser);
        record.setIsUrgency(messageObject.getUrgency());
        record.setSendGroup(sendGroup);
        String sendWay = org.apache.commons.lang3.StringUtils.join(sendWayList.stream().map(MessageSendWay::getSendWayCode).
                collect(Collectors.toList()).toArray(new String[0]), ",");
        record.setSendWay(sendWay);
        record.setTemplateContent(templateContent);
        messageService.addMsgCallRecord(record);

        // The id is read back from the record after addMsgCallRecord has been given it.
        return record.getCallRecordId();
    }

}
