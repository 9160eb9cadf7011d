package cn.nortalin.message.service;

import cn.nortalin.message.service.valuemap.MsgInnerMessage;
import cn.nortalin.message.service.valuemap.query.MsgInnerMessageQuery;
import cn.nortalin.message.web.model.InnerMessageModel;

import com.goldgov.nortalin.service.Page;

import java.util.List;

public interface InnerMessageService {
    /**
     * Entity code used to add and update inner messages.
     */
    public static final String CODE_MSG_INNER_MESSAGE = "platform_msg_inner_message";

    MsgInnerMessage saveMsgInnerMessage(MsgInnerMessage msgInnerMessage);

    List<MsgInnerMessage> listInnerMessage(Page page, MsgInnerMessageQuery query);

    /**
     * Marks the messages read (state 1) and also marks their linked send records read.
     */
    void readInnerMessage(String[] innerMessageIds);

    void readInnerMessageByGroupName(String groupName, String userId);

    List<MsgInnerMessage> listInnerMessageByRemindWay(String userId, String remindWay, String tenantId, Page page);

    List<InnerMessageModel> listInnerMessageGroup(String userId, String tenantId);

    void updateWithdrawState(List<String> innerMessageIds, Integer withdrawState);

    /**
     * Returns the unread, not withdrawn messages themselves; callers take size() for the count.
     */
    List<MsgInnerMessage> unreadNumber(String userId, String tenantId);
}
