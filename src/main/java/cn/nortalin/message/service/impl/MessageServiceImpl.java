/*
 * Reads and writes the message module's configuration and history tables. These cover the global
 * black list, repeat policies, send ways, remind ways and config, plus message objects with their
 * own send ways, repeat policies, black lists and actions, and send and call records. Each read
 * runs a named query class through the inherited DefaultService helpers and wraps every row map in
 * a bean, while writes go through the inherited add, update and delete calls by table name.
 * CacheHelper keeps the global repeat policy list under one key and each assembled
 * FullMessageObject under its id. The write methods that touch those entries evict them after
 * persisting, so the next read rebuilds them from the database.
 */
package cn.nortalin.message.service.impl;

import cn.nortalin.message.query.GlobalBlackListQuery;
import cn.nortalin.message.query.GlobalConfigQuery;
import cn.nortalin.message.query.GlobalRemindWayListQuery;
import cn.nortalin.message.query.GlobalRepeatPolicyListQuery;
import cn.nortalin.message.query.GlobalSendWayListQuery;
import cn.nortalin.message.query.MessageBlackListQuery;
import cn.nortalin.message.query.MessageObjectListQuery;
import cn.nortalin.message.query.MessageRepeatPolicyListQuery;
import cn.nortalin.message.query.MessageSendRecordListQuery;
import cn.nortalin.message.query.MessageSendWayListQuery;
import cn.nortalin.message.query.MsgActionQuery;
import cn.nortalin.message.query.MsgCallRecordListQuery;
import cn.nortalin.message.service.FullMessageObject;
import cn.nortalin.message.service.InnerMessageService;
import cn.nortalin.message.service.MessageRepeatRule;
import cn.nortalin.message.service.MessageService;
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

import com.goldgov.nortalin.cache.CacheHelper;
import com.goldgov.nortalin.dao.ParamMap;
import com.goldgov.nortalin.dao.definition.BeanEntityDef;
import com.goldgov.nortalin.dao.sqlbuilder.ConditionBuilder;
import com.goldgov.nortalin.dao.sqlbuilder.UpdateBuilder;
import com.goldgov.nortalin.service.DefaultService;
import com.goldgov.nortalin.service.Page;
import com.goldgov.nortalin.service.ValueMap;
import com.goldgov.nortalin.service.ValueMapList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean whose data access goes through DefaultService's query lookup (getQuery),
 * list, get, listForBean, add, batchAdd, update, delete and executeUpdate.
 */
@Service
public class MessageServiceImpl extends DefaultService implements MessageService {

    /**
     * Used only by updateWithdrawState, to pass a new withdraw state on to the inner messages that
     * send records link to.
     */
    @Autowired
    private InnerMessageService innerMessageService;

    /**
     * Cache key for the list built by listGlobalRepeatPolicy; batchUpdateGlobalRepeatPolicy evicts
     * it.
     */
    static final String CACHE_KEY_POLICY = "globalRepeatPolicy";

    /**
     * 全局黑名单
     *
     * @param queryAll   是否查询全部（不分页）
     * @param page       分页数据
     */
    @Override
    public List<GlobalBlackList> listGlobalBlackList(Boolean queryAll, Page page) {
        // queryAll is unboxed by the if, so it must not be null; page is only read on the paged
        // branch, which is why callers that pass true also pass null for page.
        ValueMapList list = null;
        if (queryAll) {
            list = super.list(super.getQuery(GlobalBlackListQuery.class, new HashMap<>()));

        } else {
            list = super.list(super.getQuery(GlobalBlackListQuery.class, new HashMap<>()), page);
        }
        List<GlobalBlackList> result = list.stream().map(value -> new GlobalBlackList(value)).collect(Collectors.toList());
        return result;
    }

    @Override
    public void addGlobalBackList(String[] userIds) {

        // 原来的所有用户ID
        List<GlobalBlackList> globalBlackList = listGlobalBlackList(true, null);
        List<String> oldUserIds = globalBlackList.stream().map(GlobalBlackList::getUserId).collect(Collectors.toList());

        // 过滤：把原来不存在的添加进去
        List<String> newUserIds = new ArrayList<>();
        // Input ids are checked only against the stored list, not against each other: with stored
        // [a, b], the input [b, c, c] yields [c, c].
        for (String userId : userIds) {
            if (!oldUserIds.contains(userId)) {
                newUserIds.add(userId);
            }
        }

        // When every id is already stored, no batch insert is issued.
        if (newUserIds.isEmpty()) {
            return;
        }

        List<GlobalBlackList> blackLists = newUserIds.stream().map(user -> new GlobalBlackList(user)).collect(Collectors.toList());
        super.batchAdd("platform_msg_global_black_list", blackLists);
    }

    @Override
    public void deleteGlobalBackList(String[] globalBlackListUserIds) {
        // The ids go straight to the base delete for the global black list table.
        super.delete("platform_msg_global_black_list", globalBlackListUserIds);

    }

    @Override
    public List<GlobalRepeatPolicy> listGlobalRepeatPolicy() {

        // 查询缓存
        List<GlobalRepeatPolicy> obj = CacheHelper.getForList(CACHE_KEY_POLICY, GlobalRepeatPolicy.class);
        if (obj != null) {
            return obj;
        }

        ValueMapList list = super.list(super.getQuery(GlobalRepeatPolicyListQuery.class, new HashMap<>()));
        List<GlobalRepeatPolicy> result = list.stream().map(value -> new GlobalRepeatPolicy(value)).collect(Collectors.toList());

        // 放进缓存
        CacheHelper.put(CACHE_KEY_POLICY, result);
        return result;
    }

    @Override
    @Transactional
    public void batchUpdateGlobalRepeatPolicy(Map<String, Object> policyMap) {

        // 持久化修改
        policyMap.forEach((code, content) -> {
            Map<String, String> entity = new HashMap<>();
            entity.put("policyRuleCode", code);
            entity.put("policyRuleContent", content.toString());
            super.update("platform_msg_global_repeat_policy", "policyRuleCode", entity);
        });
        // 删除缓存
        CacheHelper.evict(CACHE_KEY_POLICY);

    }

    @Override
    public List<MessageObject> listMessageObject(MessageObjectQuery query) {
        // A null query still runs the list, with a null tenantId parameter.
        Map<String, Object> map = ParamMap.create().set("tenantId", query == null ? null : query.getTenantId()).toMap();
        ValueMapList list = super.list(super.getQuery(MessageObjectListQuery.class, map));
        List<MessageObject> result = list.stream().map(value -> new MessageObject(value)).collect(Collectors.toList());
        return result;
    }

    @Override
    public List<MessageSendWay> listMessageSendWay(String[] messageObjectIds) {
        // The id array is bound as one parameter, so a single query returns the send ways of all
        // the given objects.
        Map<String, Object> map = ParamMap.create("messageObjectIds", messageObjectIds).toMap();
        ValueMapList list = super.list(super.getQuery(MessageSendWayListQuery.class, map));
        List<MessageSendWay> result = list.stream().map(value -> new MessageSendWay(value)).collect(Collectors.toList());
        return result;
    }

    @Override
    public FullMessageObject getMessageObject(String id) {
        // The assembled object is cached under the raw message object id, and a hit skips all of
        // the loading below.
        FullMessageObject object = CacheHelper.get(id, FullMessageObject.class);

        if (object != null) {
            return object;
        }

        FullMessageObject result = new FullMessageObject();

        // 1.消息对象
        ValueMap valueMap = super.get("platform_msg_object", id);
        MessageObject messageObject = new MessageObject(valueMap);
        result.setMessageObject(messageObject);

        // 2.发送方式
        List<MessageSendWay> messageSendWayList = listMessageSendWay(new String[]{id});
        result.setSendWays(messageSendWayList);

        // 3.黑名单
        if (messageObject.getIsGlobalBackList() == MessageObject.IS_GLOBAL_CONFIG_YES) {
            result.setBlackLists(
                    listGlobalBlackList(true, null).stream()
                            .map(item -> new MessageBlackList(item)).collect(Collectors.toList()));
        } else {
            result.setBlackLists(listMessageBlackList(id));
        }

        // 4.重复策略规则
        if (messageObject.getIsGlobalRepeatPolicy() == MessageObject.IS_GLOBAL_CONFIG_YES) {
            // Both branches build a rule-code to content map for MessageRepeatRule.
            // Collectors.toMap throws on a duplicate rule code or a null content.
            List<GlobalRepeatPolicy> listGlobalRepeatPolicy = listGlobalRepeatPolicy();
            result.setRepeatRule(new MessageRepeatRule(listGlobalRepeatPolicy.stream().collect(Collectors.toMap(GlobalRepeatPolicy::getPolicyRuleCode, GlobalRepeatPolicy::getPolicyRuleContent))));
        } else {
            List<MessageRepeatPolicy> listMessageRepeatPolicy = listMessageRepeatPolicy(id);
            result.setRepeatRule(new MessageRepeatRule(listMessageRepeatPolicy.stream().collect(Collectors.toMap(MessageRepeatPolicy::getPolicyRuleCode, MessageRepeatPolicy::getPolicyRuleContent))));

        }
        // Actions are loaded whatever the global flags say.
        result.setActionList(listMsgAction(id));

        // Cached until updateMessageObject or updateUrgency evicts this id; getMessageObjectByCode
        // also reads through this cache.
        CacheHelper.put(id, result);
        return result;
    }

    // 消息对象单独配置的重复策略
    private List<MessageRepeatPolicy> listMessageRepeatPolicy(String messageObjectId) {

        Map<String, Object> map = ParamMap.create("messageObjectId", messageObjectId).toMap();
        ValueMapList list = super.list(super.getQuery(MessageRepeatPolicyListQuery.class, map));
        List<MessageRepeatPolicy> result = list.stream().map(value -> new MessageRepeatPolicy(value)).collect(Collectors.toList());

        return result;
    }


    private List<MsgAction> listMsgAction(String messageObjectId){
        Map<String,Object> params = ParamMap.create("messageObjectId",messageObjectId).toMap();
        // listForBean builds each MsgAction straight from the row, without an intermediate
        // ValueMapList.
        List<MsgAction> msgActionList = super.listForBean(super.getQuery(MsgActionQuery.class,params),MsgAction::new);
        return msgActionList;
    }

    private List<MessageBlackList> listMessageBlackList(String messageObjectId) {
        // Per-object black list entries, used when the object's global black list flag is not set.
        Map<String, Object> map = ParamMap.create("messageObjectId", messageObjectId).toMap();
        ValueMapList list = super.list(super.getQuery(MessageBlackListQuery.class, map));
        List<MessageBlackList> result = list.stream().map(value -> new MessageBlackList(value)).collect(Collectors.toList());
        return result;
    }

    @Override
    public FullMessageObject getMessageObjectByCode(String msgObjectCode) {

        // Resolves the code to a row through the same list query used for listing, then hands its
        // id to getMessageObject, so assembly and caching live in one place.
        Map<String, Object> map = ParamMap.create("msgObjectCode", msgObjectCode).toMap();
        ValueMap valueMap = super.get(super.getQuery(MessageObjectListQuery.class, map));
        MessageObject messageObject = new MessageObject(valueMap);

        FullMessageObject result = getMessageObject(messageObject.getMsgObjectId());
        return result;
    }

    /**
     * Replaces the object's child rows inside one transaction. Send ways, repeat policies and
     * black lists are each deleted for this id and then re-inserted. Because the delete runs even
     * when the new list is empty, an empty list clears that set. Actions are only updated, and
     * both cache keys are evicted at the end.
     */
    @Override
    @Transactional
    public void updateMessageObject(String id, MessageObject messageObject, List<MessageSendWay> sendWays, List<MessageRepeatPolicy> repeatPolicies, List<MessageBlackList> blackLists,List<MsgAction> actionList) {
        // 修改消息对象
        super.update("platform_msg_object", messageObject);

        // 先删除之前的发送方式
        super.delete("platform_msg_send_way", "msgObjectId", new String[]{id});

        // 持久化发送方式：从全局发送方式来拿其他信息
        if (!sendWays.isEmpty()) {

            // Rows are built from the global send ways that match the given codes, so a code with
            // no global entry is dropped. For example, input codes [A, B] with only A defined
            // globally yields a single row.
            List<String> sendWayCodes = sendWays.stream().map(MessageSendWay::getSendWayCode).collect(Collectors.toList());
            // 持久化消息对象和发送方式
            List<GlobalSendWay> globalSendWayList = listGlobalSendWayByCode(sendWayCodes.toArray(new String[0]));
            // 1:N 聚合+设值
            List<MessageSendWay> sendWayList = globalSendWayList.stream().map(sendWay -> new MessageSendWay(sendWay)).collect(Collectors.toList());
            // Each built row gets this object's id, plus the remind way and template of the first
            // input item with the same code.
            sendWayList.stream().forEach(sendWay -> {
                sendWay.setMsgObjectId(id);
                Optional<MessageSendWay> findFirst = sendWays.stream().filter(item -> item.getSendWayCode().equals(sendWay.getSendWayCode())).findFirst();
                if (findFirst.isPresent()) {
                    sendWay.setRemindWay(findFirst.get().getRemindWay());
                    sendWay.setMsgTemplate(findFirst.get().getMsgTemplate());
                }
            });

            super.batchAdd("platform_msg_send_way", sendWayList);
        }

        // 持久化策略信息
                // 先删除之前的策略信息
        super.delete("platform_msg_repeat_policy", "msgObjectId", new String[]{id});

        // Per-object policies are stored only when the object does not use the global ones;
        // otherwise the delete above leaves none for this id.
        if (!repeatPolicies.isEmpty() && messageObject.getIsGlobalRepeatPolicy() == MessageObject.IS_GLOBAL_CONFIG_NO) {

            // As with send ways, rows come from the global policies that match the given codes,
            // and each row's content is taken from the first input item with that code.
            List<String> policyRuleCodes = repeatPolicies.stream().map(MessageRepeatPolicy::getPolicyRuleCode).collect(Collectors.toList());
            // 持久化消息对象和策略信息
            List<GlobalRepeatPolicy> globalRepeatPolicyList = listGlobalRepeatPolicyByCode(policyRuleCodes.toArray(new String[0]));
            // 1:N
            List<MessageRepeatPolicy> messageRepeatPolicyList = globalRepeatPolicyList.stream().map(repeat -> new MessageRepeatPolicy(repeat)).collect(Collectors.toList());
            messageRepeatPolicyList.stream().forEach(repeat -> {
                repeat.setMsgObjectId(id);
                repeat.setPolicyRuleContent(
                        repeatPolicies.stream().filter(item -> repeat.getPolicyRuleCode().equals(item.getPolicyRuleCode())).findFirst().get().getPolicyRuleContent());
            });
            super.batchAdd("platform_msg_repeat_policy", messageRepeatPolicyList);
        }

        // 持久化黑白名单
                // 先删除之前的黑白名单
        super.delete("platform_msg_back_list", "msgObjectId", new String[]{id});
        // Black list items are stored as given, stamped with this id, and only when the object
        // does not use the global black list.
        if (!blackLists.isEmpty() && messageObject.getIsGlobalBackList() == MessageObject.IS_GLOBAL_CONFIG_NO) {
            blackLists.forEach(item -> item.setMsgObjectId(id));
            super.batchAdd("platform_msg_back_list", blackLists);
        }

        //持久化消息作用于
        actionList.forEach(item -> {
            super.update("platform_msg_action",item);
        });

        // 删除缓存
        CacheHelper.evict(id);
        CacheHelper.evict(messageObject.getMsgObjectCode());
    }


    /**
     * Same query as the unfiltered send way list, narrowed by an array of codes.
     */
    private List<GlobalSendWay> listGlobalSendWayByCode(String[] codes) {
        Map<String, Object> map = ParamMap.create("sendWayCodes", codes).toMap();
        ValueMapList list = super.list(super.getQuery(GlobalSendWayListQuery.class, map));
        return list.stream().map(item -> new GlobalSendWay(item)).collect(Collectors.toList());
    }

    /**
     * Same query as listGlobalRepeatPolicy, narrowed by an array of rule codes; it reads the
     * database directly, not the cache.
     */
    private List<GlobalRepeatPolicy> listGlobalRepeatPolicyByCode(String[] codes) {
        Map<String, Object> map = ParamMap.create("policyRuleCodes", codes).toMap();
        ValueMapList list = super.list(super.getQuery(GlobalRepeatPolicyListQuery.class, map));
        return list.stream().map(item -> new GlobalRepeatPolicy(item)).collect(Collectors.toList());
    }


    @Override
    public void sendMessage(String msgObjectCode, boolean async) {


    }

    @Override
    public List<GlobalSendWay> listSendWay(boolean state) {

        // With state true no filter is set and all send ways are returned; with false, rows whose
        // state equals GlobalSendWay.STATE_NO are left out.
        Map<String, Object> map = ParamMap.create().toMap();
        if (!state) {
            map.put("notEqualsState", GlobalSendWay.STATE_NO);
        }
        ValueMapList list = super.list(super.getQuery(GlobalSendWayListQuery.class, map));
        return list.stream().map(item -> new GlobalSendWay(item)).collect(Collectors.toList());
    }


    @Override
    public void updateUrgency(String msgObjectId, boolean urgencyState) {

        // The boolean maps to IS_URGENCY_YES or IS_URGENCY_NO, and the row is matched on
        // msgObjectId.
        Map<String, Object> map = ParamMap.create("msgObjectId", msgObjectId).toMap();
        if (urgencyState) {
            map.put("urgency", MessageObject.IS_URGENCY_YES);
        } else {
            map.put("urgency", MessageObject.IS_URGENCY_NO);
        }

        super.update("platform_msg_object", "msgObjectId", map);
        // 修改对应的缓存对象
        CacheHelper.evict(msgObjectId);

    }

    @Override
    @Transactional
    public void saveMsgSendRecords(List<MessageSendRecord> messageSendRecords) {
        // All records are inserted in one batch within a transaction.
        super.batchAdd("platform_msg_send_record", messageSendRecords);
    }

    @Override
    public void readMsgSendRecord(String[] sendRecordIds) {
        // One map holds both the new state and the id array; the where clause binds its
        // sendRecordIds entry to an IN condition on SEND_RECORD_ID.
        Map<String,Object> map = ParamMap.create("state",MessageSendRecord.STATE_READ)
                .set("sendRecordIds",sendRecordIds)
                .toMap();
        BeanEntityDef entityDef = super.getEntityDef("platform_msg_send_record");
        UpdateBuilder builder = new UpdateBuilder(entityDef,map);
        builder.where("SEND_RECORD_ID", ConditionBuilder.ConditionType.IN,"sendRecordIds");
        super.executeUpdate(builder.build());
    }

    @Override
    public List<MessageSendRecord> listRecordByLink(String[] linkMessageCodes) {
        // Returns the send records whose link message code is any of the given codes.
        Map<String,Object> map = ParamMap.create("linkMessageCodes",linkMessageCodes).toMap();
        ValueMapList list = super.list(super.getQuery(MessageSendRecordListQuery.class,map));
        return list.stream().map(item -> new MessageSendRecord(item)).collect(Collectors.toList());
    }

    @Override
    public List<MsgCallRecord> listMsgSendHistory(MsgSendHistoryQuery query, Page page) {


        // Filter values are copied from the query as they are; date bounds are added below only
        // when present.
        Map<String, Object> map = ParamMap.create("messageName", query.getMessageName())
                .set("sendWay", query.getSendWay())
                .set("sendNum", query.getSendNum())
                .set("sendState", query.getSendState())
                .set("groupName", query.getGroupName())
                .set("withdrawState",query.getWithdrawState())
                .toMap();
        //时间转换
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Each date is parsed with the pattern above; an empty one is left out of the query,
            // and one that fails to parse fails the list.
            if (StringUtils.isNotEmpty(query.getSendDateStart())) {
                map.put("sendDateStart", simpleDateFormat.parse(query.getSendDateStart()));
            }
            if (StringUtils.isNotEmpty(query.getSendDateEnd())) {
                map.put("sendDateEnd", simpleDateFormat.parse(query.getSendDateEnd()));
            }
        } catch (ParseException e) {
            // Wraps the checked ParseException so the method signature needs no throws clause.
            throw new RuntimeException(e);
        }

        // The page applies to the call records; listSendWay(true) loads every send way, without a
        // state filter, so that codes can be turned into names.
        List<MsgCallRecord> result = super.listForBean(super.getQuery(MsgCallRecordListQuery.class, map), page, MsgCallRecord::new);
        List<GlobalSendWay> sendWayList = listSendWay(true);
        //处理发送方式名称
        result.forEach(item -> {
            // The stored sendWay holds codes. Every global send way whose code occurs in it as a
            // substring adds its name and a comma, and the last comma is then cut. For example,
            // "A,B" with A named Alpha and B named Beta becomes "Alpha,Beta". Names follow the
            // order of the global list, not the stored order.
            if (StringUtils.isNotEmpty(item.getSendWay())) {
                StringBuffer buffer = new StringBuffer();
                sendWayList.forEach(sendWay -> {
                    if (item.getSendWay().contains(sendWay.getSendWayCode())){
                        buffer.append(sendWay.getSendWayName());
                        buffer.append(",");
                    }
                });
                // When no code matched, the stored value is left unchanged.
                if (buffer.length() > 0) {
                    item.setSendWay(buffer.toString().substring(0,buffer.length()-1));
                }
            }
        });
        return result;
    }

    @Override
    public List<MessageSendRecord> listSendHistoryDetails(HistorySendDetailsQuery query, Page page) {
        // The query object itself is passed as the parameter source, with paging applied.
        ValueMapList list = super.list(super.getQuery(MessageSendRecordListQuery.class, query), page);
        return list.stream().map(item -> new MessageSendRecord(item)).collect(Collectors.toList());
    }

    @Override
    public GlobalSendWay getSendWayByCode(String sendWayCode) {
        Map<String, Object> map = ParamMap.create("sendWayCode", sendWayCode).toMap();
        // Fetches a single send way row by its exact code.
        ValueMap valueMap = super.get(super.getQuery(GlobalSendWayListQuery.class, map));
        return new GlobalSendWay(valueMap);
    }


    @Override
    public void addMsgCallRecord(MsgCallRecord msgCallRecord) {

        super.add("platform_msg_call_record", msgCallRecord);
    }

    @Override
    public List<MsgCallRecord> listCallRecord(String sendGroup) {

        // Returns all call records in the given send group, unpaged.
        Map<String, Object> map = ParamMap.create("sendGroup", sendGroup).toMap();
        ValueMapList list = super.list(super.getQuery(MsgCallRecordListQuery.class, map));
        return list.stream().map(item -> new MsgCallRecord(item)).collect(Collectors.toList());
    }


    @Override
    public GlobalConfig getGlobalConfig(String configKey) {
        Map<String, Object> map = ParamMap.create("configKey", configKey).toMap();
        // getForBean maps the single matching config row into a GlobalConfig.
        return super.getForBean(super.getQuery(GlobalConfigQuery.class, map), GlobalConfig::new);
    }

    @Override
    public List<GlobalRemindWay> listGlobalRemindWay(boolean state) {
        // Same state rule as listSendWay: false leaves out rows whose state equals
        // GlobalRemindWay.STATE_NO.
        Map<String, Object> map = ParamMap.create().toMap();
        if (!state) {
            map.put("notEqualsState", GlobalRemindWay.STATE_NO);
        }

        ValueMapList list = super.list(super.getQuery(GlobalRemindWayListQuery.class, map));
        return list.stream().map(item -> new GlobalRemindWay(item)).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void updateGlobalSendWayConfig(MsgGlobalSendWayModel model) {

        // 修改全局设置
        GlobalConfig globalConfig = model.getGlobalConfig();
        updateGlobalConfig(globalConfig);

        // 修改提醒方式
        List<GlobalRemindWay> remindWayList = model.getRemindWayList();
        remindWayList.forEach(item-> updateRemindWay(item));

        // 修改发送方式
        List<GlobalSendWay> sendWayList = model.getSendWayList();
        sendWayList.forEach(item -> updateSendWay(item));
    }

    @Transactional
    private void updateSendWay(GlobalSendWay sendWay) {
        // After the global row, the same state is written to every per-object send way row with
        // this code, so per-object rows follow the global switch.
        super.update("platform_msg_global_send_way", sendWay);
        super.update("platform_msg_send_way", "sendWayCode", ParamMap.create("state", sendWay.getState())
                .set("sendWayCode", sendWay.getSendWayCode())
                .toMap());
    }

    @Transactional
    private void updateRemindWay(GlobalRemindWay remindWay) {
        super.update("platform_msg_global_remind_way", remindWay);
    }

    @Transactional
    private void updateGlobalConfig(GlobalConfig config) {
        super.update("platform_msg_global_config", config);
    }

    @Override
    @Transactional
    public void updateWithdrawState(Integer type,Integer withdrawState,String[] ids) {

        // type is compared with an int literal, so it is unboxed and must not be null. A type of 1
        // means the ids are call record ids; any other value means they are send record ids.
        if (type == 1){

            // Sets the withdraw state on the call records whose CALL_RECORD_ID is in the ids.
            Map<String,Object> valueMap = ParamMap.create("callRecordIds",ids).set("withdrawState",withdrawState).toMap();
            BeanEntityDef callRecordDef = super.getEntityDef("platform_msg_call_record");
            UpdateBuilder callRecordUpdateBuiler = new UpdateBuilder(callRecordDef,valueMap);
            callRecordUpdateBuiler.where("CALL_RECORD_ID",ConditionBuilder.ConditionType.IN,"callRecordIds");
            super.executeUpdate(callRecordUpdateBuiler.build());

            // Reuses the same map with the send way code added, so only send records with code
            // inner:msg under those call records are updated.
            valueMap.put("sendWay","inner:msg");
            BeanEntityDef sendRecordDef = super.getEntityDef("platform_msg_send_record");
            UpdateBuilder sendRecordUpdateBuiler = new UpdateBuilder(sendRecordDef,valueMap);
            sendRecordUpdateBuiler.where("CALL_RECORD_ID",ConditionBuilder.ConditionType.IN,"callRecordIds")
                    .and("SEND_WAY_CODE",ConditionBuilder.ConditionType.EQUALS,"sendWay");
            super.executeUpdate(sendRecordUpdateBuiler.build());

            // Reads those inner:msg records back and collects their distinct link message codes.
            // For example, records linking to X, X and Y give [X, Y], which are then passed to the
            // inner message service.
            List<MessageSendRecord> recordList = super.listForBean(super.getQuery(MessageSendRecordListQuery.class,ParamMap.create("callRecordIds",ids).set("sendWayCode","inner:msg").toMap()),MessageSendRecord::new);
            List<String> innerMessageIds = recordList.stream().map(MessageSendRecord::getLinkMessageCode).distinct().collect(Collectors.toList());
            // When no linked messages exist, the inner message service is not called.
            if (!innerMessageIds.isEmpty()){
                innerMessageService.updateWithdrawState(innerMessageIds,withdrawState);
            }
        }else {
            // Updates the given send records directly, again limited to the inner:msg send way;
            // call records are not touched on this branch.
            Map<String,Object> valueMap = ParamMap.create("sendRecordIds",ids).set("withdrawState",withdrawState).set("sendWay","inner:msg").toMap();
            BeanEntityDef sendRecordDef = super.getEntityDef("platform_msg_send_record");
            UpdateBuilder sendRecordUpdateBuiler = new UpdateBuilder(sendRecordDef,valueMap);
            sendRecordUpdateBuiler.where("SEND_RECORD_ID",ConditionBuilder.ConditionType.IN,"sendRecordIds")
                    .and("SEND_WAY_CODE",ConditionBuilder.ConditionType.EQUALS,"sendWay");
            super.executeUpdate(sendRecordUpdateBuiler.build());

            // Propagates to the linked inner messages in the same way as the call record branch.
            List<MessageSendRecord> recordList = super.listForBean(super.getQuery(MessageSendRecordListQuery.class,ParamMap.create("sendRecordIds",ids).set("sendWayCode","inner:msg").toMap()),MessageSendRecord::new);
            List<String> innerMessageIds = recordList.stream().map(MessageSendRecord::getLinkMessageCode).distinct().collect(Collectors.toList());
            if (!innerMessageIds.isEmpty()){
                innerMessageService.updateWithdrawState(innerMessageIds,withdrawState);
            }
        }


    }


}
