package cn.nortalin.message.service.impl;

import cn.nortalin.message.query.InnerMessageListQuery;
import cn.nortalin.message.service.InnerMessageService;
import cn.nortalin.message.service.MessageService;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MessageSendRecord;
import cn.nortalin.message.service.valuemap.MsgInnerMessage;
import cn.nortalin.message.service.valuemap.query.MsgInnerMessageQuery;
import cn.nortalin.message.util.StringUtils;
import cn.nortalin.message.web.model.InnerMessageModel;

import com.goldgov.nortalin.dao.ParamMap;
import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder;
import com.goldgov.nortalin.dao.sqlbuilder.UpdateBuilder;
import com.goldgov.nortalin.service.DefaultService;
import com.goldgov.nortalin.service.Page;
import com.goldgov.nortalin.service.ValueMapList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inner messages. In these queries state 0 is unread and 1 is read, and only withdrawState 0 is
 * listed.
 */
@Service
public class InnerMessageServiceImpl extends DefaultService implements InnerMessageService {

    @Autowired
    private MessageService messageService;
    @Override
    public MsgInnerMessage saveMsgInnerMessage(MsgInnerMessage msgInnerMessage) {
        super.add(CODE_MSG_INNER_MESSAGE,msgInnerMessage);
        return msgInnerMessage;
    }

    @Override
    public List<MsgInnerMessage> listInnerMessage(Page page, MsgInnerMessageQuery query) {
        // withdrawState is fixed at 0, so withdrawn messages never show, whatever the query asks.
        Map<String,Object> map= ParamMap.create("receiverId",query.getReceiverId())
                .set("groupName",query.getGroupName())
                .set("withdrawState",0)
                .set("msgTitle",query.getMsgTitle())
                .set("sendContent",query.getSendContent())
                .set("remindWay",query.getRemindWay())
                .set("state",query.getState())
                .set("tenantId",query.getTenantId()).toMap();
        // SimpleDateFormat is not thread-safe, so keep this instance local to the call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // An empty bound is left off the query. Any other value's text must match
        // yyyy-MM-dd HH:mm:ss, or the list fails.
        try {
            if(!StringUtils.isEmpty(query.getSendDateStart())){
                map.put("sendDateStart",simpleDateFormat.parse(query.getSendDateStart()));
            }
            if(!StringUtils.isEmpty(query.getSendDateEnd())){
                map.put("sendDateEnd",simpleDateFormat.parse(query.getSendDateEnd()));
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        ValueMapList list = super.list(super.getQuery(InnerMessageListQuery.class, map), page);
        return list.stream().map(item->new MsgInnerMessage(item)).collect(Collectors.toList());
    }

    @Transactional
    @Override
    public void readInnerMessage(String[] innerMessageIds) {
        // receiveDate is set to now on every call, also for messages already read.
        Map<String, Object> map = ParamMap.create("state", 1).set("innerMessageIds", innerMessageIds).set("receiveDate", new Date()).toMap();
        BeanEntityDef entityDef = super.getEntityDef(CODE_MSG_INNER_MESSAGE);
        UpdateBuilder builder = new UpdateBuilder(entityDef, map);
        builder.where("INNER_MESSAGE_ID", ConditionBuilder.ConditionType.IN,"innerMessageIds");
        super.executeUpdate(builder.build());
        // Linked send records are marked read in the same transaction; with none found the second
        // update is skipped.
        List<MessageSendRecord> recordList = messageService.listRecordByLink(innerMessageIds);
        if(!recordList.isEmpty()){
            messageService.readMsgSendRecord(recordList.stream().map(MessageSendRecord::getSendRecordId).collect(Collectors.toList()).toArray(new String[]{}));
        }
    }

    @Transactional
    @Override
    public void readInnerMessageByGroupName(String groupName, String userId) {
        // Collects only unread, not withdrawn messages of this user in the group.
        Map<String,Object> map=ParamMap.create("receiverId",userId).set("groupName",groupName).set("withdrawState",0).set("state",0).toMap();
        ValueMapList list = super.list(super.getQuery(InnerMessageListQuery.class, map));
        List<MsgInnerMessage> innerList = list.stream().map(item -> new MsgInnerMessage(item)).collect(Collectors.toList());
        // Called on this, so under Spring's proxy mode this method's own transaction covers the
        // call.
        this.readInnerMessage(innerList.stream().map(MsgInnerMessage::getInnerMessageId).collect(Collectors.toList()).toArray(new String[]{}));
    }

    @Override
    public List<MsgInnerMessage> listInnerMessageByRemindWay(String userId, String remindWay, String tenantId, Page page) {
        Map<String, Object> map = ParamMap.create("receiverId", userId).set("remindWay", remindWay)
                .set("withdrawState",0).set("tenantId",tenantId).set("state",0).toMap();
        ValueMapList list = super.list(super.getQuery(InnerMessageListQuery.class, map), page);
        return list.stream().map(item->new MsgInnerMessage(item)).collect(Collectors.toList());
    }

    @Override
    public List<InnerMessageModel> listInnerMessageGroup(String userId, String tenantId) {
        // Groups come from every message object, so a group without messages still appears with 0
        // unread. A null group name makes groupingBy throw.
        List<MessageObject> messageObjectList = messageService.listMessageObject(null);
        Map<String, List<MessageObject>> groupMap = messageObjectList.stream().collect(Collectors.groupingBy(MessageObject::getGroupName));
        // Unread, not withdrawn messages of the user in this tenant; remind way and page are
        // passed as null.
        List<MsgInnerMessage> unreadMessageList = this.listInnerMessageByRemindWay(userId, null, tenantId, null);
        List<InnerMessageModel> result = new ArrayList<>();
        groupMap.forEach((key, value) -> {
            InnerMessageModel model = new InnerMessageModel();
            model.setGroupName(key);
            // Each message needs a group name, or equals throws. Example: 3 unread in a group
            // gives readState false and unReadNum 3; with 0, readState keeps the model's default.
            List<MsgInnerMessage> list = unreadMessageList.stream().filter(item->item.getGroupName().equals(key)).collect(Collectors.toList());
            if(!list.isEmpty()){
                model.setReadState(false);
            }
            model.setUnReadNum(list.size());
            result.add(model);
        });
        return result;
    }

    @Override
    public void updateWithdrawState(List<String> innerMessageIds, Integer withdrawState) {
        // No state filter: every listed id takes the new withdrawState, read or not.
        Map<String, Object> innerMap = ParamMap.create("innerMessageIds", innerMessageIds).set("withdrawState", withdrawState).toMap();
        BeanEntityDef innerDef = super.getEntityDef(CODE_MSG_INNER_MESSAGE);
        UpdateBuilder innerUpdateBuiler = new UpdateBuilder(innerDef, innerMap);
        innerUpdateBuiler.where("INNER_MESSAGE_ID", ConditionBuilder.ConditionType.IN,"innerMessageIds");
        super.executeUpdate(innerUpdateBuiler.build());
    }

    @Override
    public List<MsgInnerMessage> unreadNumber(String userId, String tenantId) {
        Map<String,Object> map = ParamMap.create("receiverId",userId).set("withdrawState",0).set("tenantId",tenantId).set("state",0).toMap();
        // Returns the messages, not a count; the caller takes the size.
        return super.listForBean(super.getQuery(InnerMessageListQuery.class,map),MsgInnerMessage::new);
    }
}
