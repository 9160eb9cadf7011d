/*
 * Serves the REST endpoints under /new/message for administering message reminders: the global
 * blacklist, the global repeat policy, per-message configuration objects, global send and remind
 * ways, urgency, send history and withdrawal. Each handler converts or checks its request data,
 * hands it to the injected MessageService and wraps the answer in a JsonObject. Paged endpoints
 * bind a Page from the query and pass that same instance to the service and then to
 * JsonPageObject, which is built only after the service call returns. The controller keeps no
 * state of its own.
 */
package cn.nortalin.message.web;

import cn.nortalin.message.sender.MessageSenderFactoryBean;
import cn.nortalin.message.service.FullMessageObject;
import cn.nortalin.message.service.MessageRepeatRule;
import cn.nortalin.message.service.MessageService;
import cn.nortalin.message.service.valuemap.GlobalBlackList;
import cn.nortalin.message.service.valuemap.GlobalConfig;
import cn.nortalin.message.service.valuemap.GlobalRemindWay;
import cn.nortalin.message.service.valuemap.GlobalRepeatPolicy;
import cn.nortalin.message.service.valuemap.GlobalSendWay;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MessageRepeatPolicy;
import cn.nortalin.message.service.valuemap.MessageSendWay;
import cn.nortalin.message.service.valuemap.query.HistorySendDetailsQuery;
import cn.nortalin.message.service.valuemap.query.MessageObjectQuery;
import cn.nortalin.message.service.valuemap.query.MsgSendHistoryQuery;
import cn.nortalin.message.web.model.MessageObjectListModel;
import cn.nortalin.message.web.model.MsgGlobalSendWayModel;

import com.goldgov.nortalin.service.Page;
import com.goldgov.nortalin.web.annotation.ModelOperate;
import com.goldgov.nortalin.web.annotation.ModelResource;
import com.goldgov.nortalin.web.json.JsonObject;
import com.goldgov.nortalin.web.json.JsonPageObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/new/message")
@Api(tags = "消息提醒")
@ModelResource("消息提醒")
public class MessageController {

    /**
     * Every endpoint delegates all reading and writing to this service.
     */
    @Autowired
    private MessageService messageService;

    @Autowired
    private MessageSenderFactoryBean messageSenderFactoryBean;

    /**
     * queryAll is a boxed Boolean, so it is null when the parameter is absent and is passed on
     * unchanged. The Page is bound from currentPage and pageSize and is hidden from the generated
     * docs, which list those two fields instead.
     */
    @GetMapping("/backlist/list")
    @ApiOperation(value = "查询全局黑名单列表")
    @ModelOperate(name = "查询全局黑名单列表")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "queryAll", value = "是否查询全部，输入1则会忽略翻页条件"),
            @ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query", required = false),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", paramType = "query", required = false)
    })
    public JsonObject listGlobalBackList(Boolean queryAll,@ApiIgnore Page page) {
        List<GlobalBlackList> result = messageService.listGlobalBlackList(queryAll,page);
        // The Page is wrapped only after the service has run with it, so anything the service
        // records on it appears in the response.
        return new JsonPageObject(page, result);
    }

    @PostMapping("/backlist/add")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "userIds", value = "用户ids",allowMultiple = true,required = true)
    )
    @ApiOperation(value = "添加全局黑名单")
    @ModelOperate(name = "添加全局黑名单")
    public JsonObject addGlobalBackList(String[] userIds) {
        // A missing or empty array returns code -1 with a prompt and never reaches the service, so
        // the service is not called with an empty selection.
        if (userIds == null || userIds.length == 0) {
            JsonObject error = new JsonObject(null, -1, "请选择要添加的用户");
            return error;
        }
        messageService.addGlobalBackList(userIds);
        return JsonObject.SUCCESS;
    }


    @DeleteMapping("/backlist/delete")
    @ApiOperation(value = "移除全局黑名单")
    @ModelOperate(name = "移除全局黑名单")
    @ApiImplicitParams(@ApiImplicitParam(name = "globalBlackListUserIds", value = "全局黑名单ids",allowMultiple = true))
    public JsonObject deleteGlobalBackList(String[] globalBlackListUserIds) {
        // Same guard as for adding: null or zero ids yield code -1 and no service call.
        if (globalBlackListUserIds == null || globalBlackListUserIds.length == 0) {
            JsonObject error = new JsonObject(null, -1, "请选择要删除的用户");
            return error;
        }
        messageService.deleteGlobalBackList(globalBlackListUserIds);
        return JsonObject.SUCCESS;
    }

    @GetMapping("/repeatpolicy/get")
    @ApiOperation("获取全局重发策略")
    @ModelOperate(name = "获取全局重发策略")
    public JsonObject getGlobalRepeatPolicy() {
        List<GlobalRepeatPolicy> globalRepeatPolicyList = messageService.listGlobalRepeatPolicy();
        // Turns the stored rows into a code-to-content map; for example rows (innerLimit, "3") and
        // (innerInterval, "10") give {innerLimit: "3", innerInterval: "10"}. Collectors.toMap
        // throws IllegalStateException on two rows with the same code and NullPointerException on
        // a null content, so either fails the request.
        Map<String, Object> map = globalRepeatPolicyList.stream().collect(Collectors.toMap(GlobalRepeatPolicy::getPolicyRuleCode, GlobalRepeatPolicy::getPolicyRuleContent));
        MessageRepeatRule result = new MessageRepeatRule(map);
        return new JsonObject(result);
    }

    @PutMapping("/repeatpolicy/update")
    @ApiOperation("保存全局重发策略")
    @ModelOperate(name = "保存全局重发策略")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "innerRemindAgain", value = "站内信：已读是否再提醒", paramType = "query"),
            @ApiImplicitParam(name = "innerInterval", value = "站内信：重发间隔", paramType = "query"),
            @ApiImplicitParam(name = "innerLimit", value = "站内信：重发次数", paramType = "query"),
            @ApiImplicitParam(name = "outerRemindAgain", value = "站外消息：已读是否再提醒", paramType = "query"),
            @ApiImplicitParam(name = "outerFailureCondition", value = "站外消息：失败条件", paramType = "query"),
            @ApiImplicitParam(name = "outerInterval", value = "站外消息：重发间隔", paramType = "query"),
            @ApiImplicitParam(name = "outerLimit", value = "站外消息：重发次数", paramType = "query")
    })
    public JsonObject updateGlobalRepeatPolicy(@ApiIgnore MessageRepeatRule repeatPolicyModel) {
        messageService.batchUpdateGlobalRepeatPolicy(repeatPolicyModel);
        return JsonObject.SUCCESS;
    }


    @GetMapping("/list")
    @ApiOperation(value = "消息配置对象列表", notes = "消息配置对象列表，先按照分组排序，再按创建时间排序")
    @ModelOperate(name = "消息配置对象列表")
    public JsonObject listMessageObject(MessageObjectQuery query) {
        // Each MessageObject becomes one list model carrying its inner remind way and its outer
        // send-way codes.
        List<MessageObjectListModel> list = new ArrayList<>();
        // An empty result skips the send-way lookup, and the response is then an empty map.
        List<MessageObject> messageObjectList = messageService.listMessageObject(query);
        if (!messageObjectList.isEmpty()) {
            //查询提醒方式
            List<String> messageIds = messageObjectList.stream().map(MessageObject::getMsgObjectId).collect(Collectors.toList());
            // One batch lookup for all objects' send ways avoids a query per object; the ways are
            // then matched back to their object by msgObjectId.
            List<MessageSendWay> messageSendWayList = messageService.listMessageSendWay(messageIds.toArray(new String[]{}));
            //消息提醒模型
            messageObjectList.forEach(item -> {
                //提醒方式
                List<MessageSendWay> sendWays = messageSendWayList.stream().filter(send -> send.getMsgObjectId().equals(item.getMsgObjectId())).collect(Collectors.toList());
                // The remind way comes from the first send way with code inner:msg. Each object
                // needs such a way, or Optional.get throws NoSuchElementException and the whole
                // request fails.
                String remindWay = sendWays.stream().filter(way -> way.getSendWayCode().equals("inner:msg")).findFirst().get().getRemindWay();
                // Every other code counts as an outer way, in the order the service returned them;
                // for ways inner:msg, A and B the model gets the inner remind way and outer list
                // [A, B].
                List<String> outerWayList = sendWays.stream().filter(way -> !way.getSendWayCode().equals("inner:msg")).map(MessageSendWay::getSendWayCode).collect(Collectors.toList());
                list.add(new MessageObjectListModel(item, remindWay, outerWayList));
            });
        }
        // Each group keeps its items in the order the service returned them, and the groups keep
        // the order of their first items. An item with a null group name makes groupingBy throw.
        Map<String, List<MessageObjectListModel>> collect = list.stream().collect(Collectors.groupingBy(item -> item.getGroupName(), LinkedHashMap::new, Collectors.toList()));
        return new JsonObject(collect);
    }

    @GetMapping("/get")
    @ApiOperation(value = "查询消息配置对象", notes = "查询消息配置对象，含发送方式、重发策略、黑名单")
    @ModelOperate(name = "查询消息配置对象")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "id", value = "消息配置对象ID", required = true)
    })
    public JsonObject getMessageObject(@RequestParam String id) {
        // The id is a required query parameter; whatever the service returns, including null, is
        // wrapped unchanged.
        return new JsonObject(messageService.getMessageObject(id));
    }

    @PostMapping("/update")
    @ApiOperation(value = "更新消息配置对象", notes = "查询消息配置对象，含发送方式、重发策略、黑名单")
    @ModelOperate(name = "更新消息配置对象")
    public JsonObject updateMessageObject(@RequestParam("id") String id,@RequestBody FullMessageObject messageObject) {
        // The repeat rule is a map from policy code to content; each entry becomes one
        // MessageRepeatPolicy with the content stringified, so {innerLimit: 3} becomes
        // ("innerLimit", "3"). A null content throws NullPointerException on toString.
        MessageRepeatRule repeatRule = messageObject.getRepeatRule();
        List<MessageRepeatPolicy> repeatPolicies = new ArrayList<>();
        // A missing rule leaves the list empty, so the service receives an empty list rather than
        // null.
        if(repeatRule != null){
            repeatRule.forEach((code,content) -> repeatPolicies.add(new MessageRepeatPolicy(code,content.toString())));
        }

        // The object, send ways, repeat policies, blacklist and action list go to the service in a
        // single call.
        messageService.updateMessageObject(id,messageObject.getMessageObject(),messageObject.getSendWays(),
                repeatPolicies,messageObject.getBlackLists(),messageObject.getActionList());
        return JsonObject.SUCCESS;
    }

    @GetMapping("/sendWay/list")
    @ApiOperation("列表查询全局发送方式")
    @ModelOperate(name = "列表查询全局发送方式")
    public JsonObject listSendWay(){

        // Gathers send ways, remind ways and the isTestPattern global config into one model so one
        // response carries all three; both list calls pass the flag true.
        MsgGlobalSendWayModel model = new MsgGlobalSendWayModel();
            List<GlobalSendWay> sendWayList = messageService.listSendWay(true);
            List<GlobalRemindWay> remindWayList = messageService.listGlobalRemindWay(true);
            GlobalConfig globalConfig = messageService.getGlobalConfig("isTestPattern");
            model.setGlobalConfig(globalConfig);
            model.setRemindWayList(remindWayList);
            model.setSendWayList(sendWayList);
            return new JsonObject(model);
    }

    @PutMapping("/sendWay/update")
    @ApiOperation("修改发送方式")
    @ModelOperate(name = "修改发送方式")
    public JsonObject updateSendWayState(@RequestBody MsgGlobalSendWayModel model){
        // The same model shape returned by the list endpoint is accepted back as the body and
        // handed to the service whole.
        messageService.updateGlobalSendWayConfig(model);
        return JsonObject.SUCCESS;
    }

    @PutMapping("/urgency/update")
    @ApiOperation(value = "修改消息紧急程度")
    @ModelOperate(name = "修改消息紧急程度")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "msgObjectId",value = "消息id",paramType = "query",required = true),
            @ApiImplicitParam(name = "urgencyState",value = "紧急程度",paramType = "query",required = true),
    })
    public JsonObject updateUrgency(@RequestParam String msgObjectId, @RequestParam boolean urgencyState){
        messageService.updateUrgency(msgObjectId,urgencyState);
        return JsonObject.SUCCESS;
    }

    @GetMapping("/history/list")
    @ApiOperation(value = "历史发送列表")
    @ModelOperate(name = "历史发送列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "messageName", value = "消息名称", paramType = "query", required = false),
            @ApiImplicitParam(name = "withdrawState", value = "撤回状态", paramType = "query", required = false),
            @ApiImplicitParam(name = "groupName", value = "分组名称", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendWay", value = "发送方式", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendState", value = "发送状态", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendNum", value = "发送人数", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendDateStart", value = "发送时间开始", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendDateEnd", value = "发送时间结束", paramType = "query", required = false),
            @ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query", required = false),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", paramType = "query", required = false),

    })
    public JsonObject listMsgSendHistory(@ApiIgnore MsgSendHistoryQuery query, @ApiIgnore Page page) {
        // Query fields and paging are both bound from the query string; the Page reaches the
        // service before the response wrapper reads it.
        return new JsonPageObject(page, messageService.listMsgSendHistory(query, page));
    }

    @GetMapping("/historyDetails/list")
    @ApiOperation(value = "历史发送详情列表")
    @ModelOperate(name = "历史发送详情列表")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "callRecordId", value = "调用记录id", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendWayCode", value = "发送方式", paramType = "query", required = false),
            @ApiImplicitParam(name = "currentPage", value = "当前页", paramType = "query", required = false),
            @ApiImplicitParam(name = "pageSize", value = "每页条数", paramType = "query", required = false),
            @ApiImplicitParam(name = "msgTitle", value = "消息标题", paramType = "query", required = false),
            @ApiImplicitParam(name = "sendContent", value = "消息内容", paramType = "query", required = false),
            @ApiImplicitParam(name = "receiverName", value = "接收人", paramType = "query", required = false),
            @ApiImplicitParam(name = "state", value = "状态 （1未成功  2未读  3已读）", paramType = "query", required = false),
            @ApiImplicitParam(name = "withdrawState", value = "撤回状态", paramType = "query", required = false)
    })
    public JsonObject listSendHistoryDetails(@ApiIgnore HistorySendDetailsQuery query, @ApiIgnore Page page) {
        // Same paging order as the history list: the service runs with the Page first, then
        // JsonPageObject wraps it with the details.
        return new JsonPageObject(page, messageService.listSendHistoryDetails(query, page));
    }

    @GetMapping("/message/withdraw/update")
    @ApiOperation(value = "撤回")
    @ModelOperate(name = "撤回")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "type", value = "类型  1标志着撤回调用记录 2标志着撤回详细历史", paramType = "query", required = false),
            @ApiImplicitParam(name = "ids", value = "主键ids", allowMultiple = true, paramType = "query", required = false)

    })
    public JsonObject withdrawMessage(Integer type, String[] ids) {
        // The second argument is always the constant 1, and type and ids are forwarded without any
        // null or empty check. Per the parameter docs, type 1 targets call records and type 2
        // targets detail rows.
        messageService.updateWithdrawState(type, 1, ids);
        return JsonObject.SUCCESS;
    }

}
