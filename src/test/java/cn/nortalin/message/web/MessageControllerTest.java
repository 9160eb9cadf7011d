/*
 * Calls the message centre's REST endpoints through MockMvc against the application's database and
 * checks their JSON envelope. A code of 1 with data (and page info when paged) means success, and
 * -1 with a message means a rejected request. Tests seed rows with register, direct SQL or real
 * sends through the factory, then cover the global black list, the repeat policy, message-object
 * listing, fetching and round-trip editing, global send ways, urgency, send history, send records
 * and withdrawal. Random groups, tenants and send groups keep each test's rows apart, since rows
 * from earlier tests remain.
 */
package cn.nortalin.message.web;

import static cn.nortalin.message.MessageTestData.register;
import static cn.nortalin.message.MessageTestData.user;
import static cn.nortalin.message.MessageTestData.users;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.nortalin.message.MessageApplication;
import cn.nortalin.message.sender.MessageSenderFactoryBean;
import cn.nortalin.message.service.valuemap.User;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(classes = MessageApplication.class)
@AutoConfigureMockMvc
class MessageControllerTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private ObjectMapper mapper;

    @Autowired
    private MessageSenderFactoryBean factory;

    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // Every successful call must report code 1; rejected calls are checked with mvc.perform
        // directly instead.
        return mvc.perform(request).andExpect(jsonPath("$.code").value(1));
    }

    private <T> T read(MockHttpServletRequestBuilder request, String path) throws Exception {
        // Parses the body with JsonPath; the result type is inferred from the caller, so a wrong
        // expected type fails only when the value is used.
        return JsonPath.read(call(request).andReturn().getResponse().getContentAsString(), path);
    }

    private String json(Object value) throws Exception {
        return mapper.writeValueAsString(value);
    }

    /**
     * Sends the message object's inner message to the users through the factory, in one send group.
     */
    private void send(String msgObjectId, String... userIds) {
        Map<String, String> params = new HashMap<>();
        params.put("sendGroup", msgObjectId);
        factory.sendMessage("code-" + msgObjectId, users(Arrays.stream(userIds).map(id -> user("userId", id, "userName", "name-" + id)).toArray(User[]::new)),
                params, false, null);
    }

    @Test
    void globalBlackListIsListedWholeOrByPage() throws Exception {
        // Empties the global black list so that the list holds exactly the three users added
        // below.
        jdbc.update("DELETE FROM platform_msg_global_black_list");
        call(post("/new/message/backlist/add").param("userIds", "a", "b", "c"));

        call(get("/new/message/backlist/list").param("queryAll", "1")).andExpect(jsonPath("$.data[*].userId").value(containsInAnyOrder("a", "b", "c")));
        // Page 2 of size 2 over three entries holds a single row, while the total still reports
        // all three.
        call(get("/new/message/backlist/list").param("queryAll", "0").param("currentPage", "2").param("pageSize", "2"))
                .andExpect(jsonPath("$.data", hasSize(1))).andExpect(jsonPath("$.page.total").value(3));
    }

    @Test
    void globalBlackListAddSkipsListedUsersAndNeedsIds() throws Exception {
        call(post("/new/message/backlist/add").param("userIds", "d", "e"));
        // Adds e a second time; the list below must hold it only once.
        call(post("/new/message/backlist/add").param("userIds", "e", "f"));
        // With no userIds the endpoint answers code -1 and a message asking the caller to choose
        // users.
        mvc.perform(post("/new/message/backlist/add")).andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("请选择要添加的用户"));

        List<String> userIds = read(get("/new/message/backlist/list").param("queryAll", "1"), "$.data[*].userId");
        assertThat(userIds).containsOnlyOnce("d", "e", "f");
    }

    @Test
    void globalBlackListDeleteRemovesEntriesAndNeedsIds() throws Exception {
        call(post("/new/message/backlist/add").param("userIds", "g", "h"));
        // Delete takes the list entry's own id, not the user id; the filter expression returns a
        // list even when only one entry matches.
        List<String> ids = read(get("/new/message/backlist/list").param("queryAll", "1"), "$.data[?(@.userId == 'g')].globalBlackListUserId");
        call(delete("/new/message/backlist/delete").param("globalBlackListUserIds", ids.get(0)));
        mvc.perform(delete("/new/message/backlist/delete")).andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("请选择要删除的用户"));

        List<String> userIds = read(get("/new/message/backlist/list").param("queryAll", "1"), "$.data[*].userId");
        assertThat(userIds).contains("h").doesNotContain("g");
    }

    @Test
    void repeatPolicyIsOneMapKeyedByRuleCode() throws Exception {
        // The repeat policy comes back as a single map from rule code to value, with exactly these
        // seven keys.
        Map<String, Object> rule = read(get("/new/message/repeatpolicy/get"), "$.data");
        assertThat(rule).containsOnlyKeys("innerRemindAgain", "innerInterval", "innerLimit", "outerRemindAgain", "outerFailureCondition",
                "outerInterval", "outerLimit");
    }

    @Test
    void repeatPolicyIsSavedFromQueryParameters() throws Exception {
        // Rule values are sent as query parameters and come back as strings, so outerLimit is read
        // as "9", not 9.
        call(put("/new/message/repeatpolicy/update").param("innerRemindAgain", "true").param("outerLimit", "9"));

        call(get("/new/message/repeatpolicy/get")).andExpect(jsonPath("$.data.innerRemindAgain").value("true"))
                .andExpect(jsonPath("$.data.outerLimit").value("9"));
    }

    @Test
    void messageObjectsAreListedByGroupWithTheirWays() throws Exception {
        String group = UUID.randomUUID().toString();
        String first = register(jdbc, group, "t", "inner:msg", "outer:email", "outer:sms");
        String second = register(jdbc, group, "t", "inner:msg");
        // Giving both objects the random group as tenant lets the tenantId filter exclude every
        // other object.
        jdbc.update("UPDATE platform_msg_object SET TENANT_ID = ? WHERE GROUP_NAME = ?", group, group);
        // Pushes the second object's create date one second later, so the list must order first
        // before second.
        jdbc.update("UPDATE platform_msg_object SET CREATE_DATE = DATEADD(SECOND, 1, CREATE_DATE) WHERE MSG_OBJECT_ID = ?", second);

        // Data is a map keyed by group name; remindWay comes from the object's inner:msg row, and
        // outerWayList holds only its outer way codes.
        call(get("/new/message/list").param("tenantId", group)).andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data['" + group + "'][*].msgObjectId").value(contains(first, second)))
                .andExpect(jsonPath("$.data['" + group + "'][0].remindWay").value("popup"))
                .andExpect(jsonPath("$.data['" + group + "'][0].outerWayList").value(containsInAnyOrder("outer:email", "outer:sms")));
    }

    @Test
    void messageObjectIsGotWithItsConfiguration() throws Exception {
        String id = register(jdbc, "办公", "t", "inner:msg", "outer:email");
        jdbc.update("INSERT INTO platform_msg_action (ACTION_ID, MSG_OBJECT_ID, SEND_WAY, ACTION_TYPE, BUTTON_NAME) VALUES (?, ?, 'inner:msg', 2, 'Go')",
                UUID.randomUUID().toString(), id);
        jdbc.update("INSERT INTO platform_msg_back_list (MSG_BACK_LIST_USER_ID, MSG_OBJECT_ID, USER_ID) VALUES (?, ?, 'x')", UUID.randomUUID().toString(), id);

        // The get response bundles the object, its send ways, the repeat rule, its own black list
        // and its actions.
        call(get("/new/message/get").param("id", id)).andExpect(jsonPath("$.data.messageObject.msgObjectCode").value("code-" + id))
                .andExpect(jsonPath("$.data.sendWays[*].sendWayCode").value(containsInAnyOrder("inner:msg", "outer:email")))
                .andExpect(jsonPath("$.data.repeatRule.innerLimit").exists())
                .andExpect(jsonPath("$.data.blackLists[*].userId").value(contains("x")))
                .andExpect(jsonPath("$.data.actionList[*].buttonName").value(contains("Go")));
    }

    @Test
    void messageObjectEditedFromGetIsSaved() throws Exception {
        String id = register(jdbc, "办公", "t", "inner:msg", "outer:email");
        jdbc.update("INSERT INTO platform_msg_action (ACTION_ID, MSG_OBJECT_ID, SEND_WAY, ACTION_TYPE, BUTTON_NAME) VALUES (?, ?, 'inner:msg', 2, 'Go')",
                UUID.randomUUID().toString(), id);
        // Takes the whole get response as the update body, so update must accept the same shape
        // that get returns.
        Map<String, Object> full = read(get("/new/message/get").param("id", id), "$.data");
        Map<String, Object> messageObject = (Map<String, Object>) full.get("messageObject");
        messageObject.put("msgTitle", "edited");
        // Switches the object off the global repeat policy, so the edited repeat rule below
        // applies to it.
        messageObject.put("isGlobalRepeatPolicy", 0);
        ((Map<String, Object>) full.get("repeatRule")).put("innerLimit", 7);
        // Replaces the ways wholesale: outer:email is dropped, inner:msg changes its remind way
        // and outer:dingtalk is added with its own template.
        full.put("sendWays", List.of(Map.of("sendWayCode", "inner:msg", "remindWay", "badge"), Map.of("sendWayCode", "outer:dingtalk", "msgTemplate", "ding")));
        full.put("blackLists", List.of(Map.of("userId", "y")));
        ((List<Map<String, Object>>) full.get("actionList")).get(0).put("buttonName", "Open");
        call(post("/new/message/update").param("id", id).contentType(MediaType.APPLICATION_JSON).content(json(full)));

        call(get("/new/message/get").param("id", id)).andExpect(jsonPath("$.data.messageObject.msgTitle").value("edited"))
                .andExpect(jsonPath("$.data.messageObject.createDate").value(messageObject.get("createDate")))
                .andExpect(jsonPath("$.data.sendWays[*].sendWayCode").value(containsInAnyOrder("inner:msg", "outer:dingtalk")))
                .andExpect(jsonPath("$.data.sendWays[?(@.sendWayCode == 'inner:msg')].remindWay").value(contains("badge")))
                .andExpect(jsonPath("$.data.sendWays[?(@.sendWayCode == 'outer:dingtalk')].msgTemplate").value(contains("ding")))
                .andExpect(jsonPath("$.data.repeatRule.innerLimit").value("7"))
                .andExpect(jsonPath("$.data.blackLists[*].userId").value(contains("y")))
                .andExpect(jsonPath("$.data.actionList[0].buttonName").value("Open"));
    }

    @Test
    void sendWaysAreListedWithRemindWaysAndTestPattern() throws Exception {
        // The remind ways must come in the order popup then badge; the send ways only need to be
        // present in any order.
        call(get("/new/message/sendWay/list")).andExpect(jsonPath("$.data.globalConfig.configKey").value("isTestPattern"))
                .andExpect(jsonPath("$.data.remindWayList[*].remindWayCode").value(contains("popup", "badge")))
                .andExpect(jsonPath("$.data.sendWayList[*].sendWayCode").value(containsInAnyOrder("inner:msg", "outer:email", "outer:sms", "outer:dingtalk")));
    }

    @Test
    void sendWaysEditedFromListAreSavedAndTheirStateReachesMessageObjects() throws Exception {
        String id = register(jdbc, "办公", "t", "inner:msg", "outer:dingtalk");
        Map<String, Object> model = read(get("/new/message/sendWay/list"), "$.data");
        ((Map<String, Object>) model.get("globalConfig")).put("configValue", "1");
        List<Map<String, Object>> sendWays = (List<Map<String, Object>>) model.get("sendWayList");
        sendWays.stream().filter(way -> way.get("sendWayCode").equals("outer:dingtalk")).forEach(way -> way.put("state", 0));
        // The finally block re-enables all send ways, so tests that send through outer:dingtalk
        // afterwards still find it enabled.
        try {
            call(put("/new/message/sendWay/update").contentType(MediaType.APPLICATION_JSON).content(json(model)));

            call(get("/new/message/sendWay/list")).andExpect(jsonPath("$.data.globalConfig.configValue").value("1"))
                    .andExpect(jsonPath("$.data.sendWayList[?(@.sendWayCode == 'outer:dingtalk')].state").value(contains(0)));
            // Disabling a global way must also set this object's row for that way to state 0.
            assertThat(jdbc.queryForObject("SELECT STATE FROM platform_msg_send_way WHERE MSG_OBJECT_ID = ? AND SEND_WAY_CODE = 'outer:dingtalk'",
                    Integer.class, id)).isZero();
        } finally {
            jdbc.update("UPDATE platform_msg_global_send_way SET STATE = 1");
            jdbc.update("UPDATE platform_msg_send_way SET STATE = 1");
        }
    }

    @Test
    void urgencyIsSetAndCleared() throws Exception {
        String id = register(jdbc, "办公", "t", "inner:msg");
        // urgencyState true is stored as urgency 1, and false as 0.
        call(put("/new/message/urgency/update").param("msgObjectId", id).param("urgencyState", "true"));
        call(get("/new/message/get").param("id", id)).andExpect(jsonPath("$.data.messageObject.urgency").value(1));
        call(put("/new/message/urgency/update").param("msgObjectId", id).param("urgencyState", "false"));
        call(get("/new/message/get").param("id", id)).andExpect(jsonPath("$.data.messageObject.urgency").value(0));
    }

    @Test
    void sendHistoryIsFilteredAndPagedWithSendWayNames() throws Exception {
        String group = UUID.randomUUID().toString();
        String first = register(jdbc, group, "t", "inner:msg");
        String second = register(jdbc, group, "t", "inner:msg");
        send(first, "u1");
        send(first, "u1");
        send(second, "u1");
        // One hour either side of now brackets the send dates of the three sends above.
        String earlier = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600_000));
        String later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000));

        // Three sends in the group give a total of 3 with two on the first page; sendWay is shown
        // by the way's display name, not its code.
        call(get("/new/message/history/list").param("groupName", group).param("pageSize", "2"))
                .andExpect(jsonPath("$.data", hasSize(2))).andExpect(jsonPath("$.page.total").value(3))
                .andExpect(jsonPath("$.data[0].sendWay").value("站内信"));
        // The first 20 characters of the id match only inside name-<first>, so only the first
        // object's two calls remain.
        call(get("/new/message/history/list").param("groupName", group).param("messageName", first.substring(0, 20)).param("sendWay", "inner:msg")
                .param("sendDateEnd", later)).andExpect(jsonPath("$.data[*].msgName").value(contains("name-" + first, "name-" + first)));
        // Each of these three queries applies one filter that excludes all three calls: a start
        // after them, a way not used, and an end before them.
        call(get("/new/message/history/list").param("groupName", group).param("sendDateStart", later)).andExpect(jsonPath("$.data", hasSize(0)));
        call(get("/new/message/history/list").param("groupName", group).param("sendWay", "outer:sms")).andExpect(jsonPath("$.data", hasSize(0)));
        call(get("/new/message/history/list").param("groupName", group).param("sendDateEnd", earlier)).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void sendRecordsAreFilteredAndPaged() throws Exception {
        String id = register(jdbc, "办公", "hello", "inner:msg");
        send(id, "u1", "u2", "u3");
        // The send group is the message object's id, as set in send.
        String callRecordId = jdbc.queryForObject("SELECT CALL_RECORD_ID FROM platform_msg_call_record WHERE SEND_GROUP = ?", String.class, id);

        // Three receivers give a total of 3, with a page size of 2.
        call(get("/new/message/historyDetails/list").param("callRecordId", callRecordId).param("pageSize", "2"))
                .andExpect(jsonPath("$.data", hasSize(2))).andExpect(jsonPath("$.page.total").value(3));
        // Each of these records is left out by one filter alone.
        for (Object[] row : new Object[][]{{"failed", 1, "inner:msg", "hello"}, {"mailed", 2, "outer:email", "hello"}, {"other", 2, "inner:msg", "bye"}}) {
            // All three rows share the receiver name name-u2, so the name filter alone would keep
            // them; state, way and content each reject one.
            jdbc.update("INSERT INTO platform_msg_send_record (SEND_RECORD_ID, CALL_RECORD_ID, RECEIVER_ID, RECEIVER_NAME, STATE, SEND_WAY_CODE, SEND_CONTENT)"
                    + " VALUES (?, ?, ?, 'name-u2', ?, ?, ?)", UUID.randomUUID().toString(), callRecordId, row[0], row[1], row[2], row[3]);
        }
        // Only u2's own record passes all four filters; receiverName and sendContent match
        // substrings.
        call(get("/new/message/historyDetails/list").param("callRecordId", callRecordId).param("receiverName", "-u2").param("state", "2")
                .param("sendWayCode", "inner:msg").param("sendContent", "ell")).andExpect(jsonPath("$.data[*].receiverId").value(contains("u2")));
    }

    @Test
    void withdrawingACallOrASendRecordWithdrawsTheirInnerMessages() throws Exception {
        String id = register(jdbc, "办公", "t", "inner:msg");
        send(id, "u1", "u2");
        String callRecordId = jdbc.queryForObject("SELECT CALL_RECORD_ID FROM platform_msg_call_record WHERE SEND_GROUP = ?", String.class, id);
        String u1Record = jdbc.queryForObject("SELECT SEND_RECORD_ID FROM platform_msg_send_record WHERE CALL_RECORD_ID = ? AND RECEIVER_ID = 'u1'",
                String.class, callRecordId);

        // Type 2 takes send record ids, so only u1's inner message is marked withdrawn.
        call(get("/new/message/message/withdraw/update").param("type", "2").param("ids", u1Record));
        assertThat(jdbc.queryForList("SELECT RECEIVER_ID FROM platform_msg_inner_message WHERE MSG_OBJECT_CODE = ? AND WITHDRAW_STATE = 1",
                String.class, "code-" + id)).containsExactly("u1");

        // Type 1 takes call record ids and withdraws the inner messages of every receiver of that
        // call.
        call(get("/new/message/message/withdraw/update").param("type", "1").param("ids", callRecordId));
        // The call itself must then show up when send history is filtered by withdrawState 1.
        call(get("/new/message/history/list").param("groupName", "办公").param("withdrawState", "1").param("pageSize", "100"))
                .andExpect(jsonPath("$.data[?(@.callRecordId == '" + callRecordId + "')]").exists());
        assertThat(jdbc.queryForList("SELECT RECEIVER_ID FROM platform_msg_inner_message WHERE MSG_OBJECT_CODE = ? AND WITHDRAW_STATE = 1",
                String.class, "code-" + id)).containsExactlyInAnyOrder("u1", "u2");
    }
}
