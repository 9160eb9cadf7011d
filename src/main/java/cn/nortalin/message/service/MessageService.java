package cn.nortalin.message.service;

import cn.nortalin.message.service.valuemap.GlobalBlackList;
import cn.nortalin.message.service.valuemap.GlobalConfig;
import cn.nortalin.message.service.valuemap.GlobalRemindWay;
import cn.nortalin.message.service.valuemap.GlobalRepeatPolicy;
import cn.nortalin.message.service.valuemap.GlobalSendWay;
import cn.nortalin.message.service.valuemap.MessageBlackList;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MessageRepeatPolicy;
import cn.nortalin.message.service.valuemap.MessageSendRecord;
import cn.nortalin.message.service.valuemap.MessageSendWay;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.MsgCallRecord;
import cn.nortalin.message.service.valuemap.query.HistorySendDetailsQuery;
import cn.nortalin.message.service.valuemap.query.MessageObjectQuery;
import cn.nortalin.message.service.valuemap.query.MsgSendHistoryQuery;
import cn.nortalin.message.web.model.MsgGlobalSendWayModel;

import com.goldgov.nortalin.service.Page;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Message objects, their send ways, repeat policies, black lists, send and call records, and
 * global settings. The CODE_ constants are the entity codes for each table.
 */
public interface MessageService {

    public static final String CODE_MSG_GLOBAL_BLACK_LIST = "platform_msg_global_black_list";

    public static final String CODE_MSG_GLOBAL_REPEAT_POLICY = "platform_msg_global_repeat_policy";

    public static final String CODE_MSG_GLOBAL_SEND_WAY = "platform_msg_global_send_way";

    public static final String CODE_MSG_OBJECT = "platform_msg_object";

    public static final String CODE_MSG_SEND_WAY = "platform_msg_send_way";

    public static final String CODE_MSG_BACK_LIST = "platform_msg_back_list";

    public static final String CODE_MSG_REPEAT_POLICY = "platform_msg_repeat_policy";

    public static final String CODE_MSG_SEND_RECORD = "platform_msg_send_record";

    public static final String CODE_MSG_CALL_RECORD = "platform_msg_call_record";

    public static final String CODE_MSG_GLOBAL_CONFIG = "platform_msg_global_config";

    public static final String CODE_MSG_GLOBAL_REMIND_WAY = "platform_msg_global_remind_way";

    public static final String CODE_MSG_ACTION = "platform_msg_action";

    List<GlobalBlackList> listGlobalBlackList(Boolean queryAll,Page page);

    /**
     * rollbackFor Exception makes checked exceptions roll back too, which Spring's default does
     * not do.
     */
    @Transactional(rollbackFor = Exception.class)
    void addGlobalBackList(String[] userIds);

    void deleteGlobalBackList(String[] globalBlackListUserIds);

    List<GlobalRepeatPolicy> listGlobalRepeatPolicy();

    /**
     * The whole batch commits or rolls back together, checked exceptions included.
     */
    @Transactional(rollbackFor = Exception.class)
    void batchUpdateGlobalRepeatPolicy(Map<String, Object> policyMap);

    /**
     * InnerMessageServiceImpl passes null here to take every message object.
     */
    List<MessageObject> listMessageObject(MessageObjectQuery query);

    List<MessageSendWay> listMessageSendWay(String[] messageObjectIds);

    FullMessageObject getMessageObject(String messageObjectId);

    FullMessageObject getMessageObjectByCode(String code);

    /**
     * Everything done for the six arguments rolls back together on any exception, checked or not.
     */
    @Transactional(rollbackFor = Exception.class)
    void updateMessageObject(String messageObjectId, MessageObject messageObject, List<MessageSendWay> sendWays, List<MessageRepeatPolicy> repeatPolicies, List<MessageBlackList> blackLists, List<MsgAction>  actionList);

    void sendMessage(String code, boolean async);

    List<GlobalSendWay> listSendWay(boolean state);

    GlobalSendWay getSendWayByCode(String code);

    void updateUrgency(String msgObjectId, boolean urgencyState);

    void saveMsgSendRecords(List<MessageSendRecord> list);

    /**
     * Takes send record ids. InnerMessageServiceImpl passes the records found by listRecordByLink
     * for the inner messages it marks read.
     */
    void readMsgSendRecord(String[] ids);

    /**
     * Takes inner message ids and returns the send records linked to them.
     */
    List<MessageSendRecord> listRecordByLink(String[] ids);

    List<MsgCallRecord> listMsgSendHistory(MsgSendHistoryQuery query, Page page);

    List<MessageSendRecord> listSendHistoryDetails(HistorySendDetailsQuery query, Page page);

    void addMsgCallRecord(MsgCallRecord msgCallRecord);

    List<MsgCallRecord> listCallRecord(String sendGroup);

    GlobalConfig getGlobalConfig(String configKey);

    List<GlobalRemindWay> listGlobalRemindWay(boolean state);

    void updateGlobalSendWayConfig(MsgGlobalSendWayModel model);

    /**
     * Unlike the method of the same name in InnerMessageService, this one also takes the type of
     * the ids: 1 for call records, any other value for send records.
     */
    void updateWithdrawState(Integer type, Integer withdrawState, String[] ids);
}
