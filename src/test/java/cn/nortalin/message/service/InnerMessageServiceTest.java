/*
 * Tests InnerMessageService on inner messages made by a real send through the factory. Each test
 * registers message objects, sends their inner messages to this instance's random user, then
 * checks filtering, paging, reading, unread lists, group summaries and withdrawal. The user id
 * also serves as the send group, so queries by receiver, and listCallRecord by group, see only
 * what this test sent, even though rows from other tests remain.
 */
package cn.nortalin.message.service;

import static cn.nortalin.message.MessageTestData.register;
import static cn.nortalin.message.MessageTestData.user;
import static cn.nortalin.message.MessageTestData.users;
import static org.assertj.core.api.Assertions.assertThat;

import cn.nortalin.message.MessageApplication;
import cn.nortalin.message.sender.MessageSenderFactoryBean;
import cn.nortalin.message.service.valuemap.MsgInnerMessage;
import cn.nortalin.message.service.valuemap.query.MsgInnerMessageQuery;
import cn.nortalin.message.web.model.InnerMessageModel;

import com.goldgov.nortalin.service.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = MessageApplication.class)
class InnerMessageServiceTest {

    @Autowired
    private InnerMessageService innerMessageService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private MessageSenderFactoryBean factory;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * receiver.
     */
    private final String userId = UUID.randomUUID().toString();

    /**
     * Sends the message object's inner message to this test's user and returns its id.
     */
    private String send(String msgObjectId, String topic) {
        // The topic fills ${topic}, so every template used with this helper must be ${userName}:
        // ${topic}.
        Map<String, String> params = new HashMap<>();
        params.put("topic", topic);
        params.put("sendGroup", userId);
        factory.sendMessage("code-" + msgObjectId, users(user("userId", userId, "userName", "Ann")), params, false, null);
        // The message is found by receiver and rendered content, so a topic must be unique within
        // a test; a repeat would make queryForObject see two rows and throw.
        return jdbc.queryForObject("SELECT INNER_MESSAGE_ID FROM platform_msg_inner_message WHERE RECEIVER_ID = ? AND SEND_CONTENT = ?",
                String.class, userId, "Ann: " + topic);
    }

    private List<String> contents(List<MsgInnerMessage> messages) {
        // Reduces the messages to their rendered content so assertions can compare strings in
        // order.
        return messages.stream().map(message -> message.getValueAsString("sendContent")).collect(Collectors.toList());
    }

    private MsgInnerMessageQuery query() {
        MsgInnerMessageQuery query = new MsgInnerMessageQuery();
        query.setReceiverId(userId);
        return query;
    }

    @Test
    void aUsersMessagesAreListedByFiltersDatesAndPage() {
        // A random group name keeps other tests' messages out of the group filter.
        String group = UUID.randomUUID().toString();
        String id = register(jdbc, group, "${userName}: ${topic}", "inner:msg");
        String budget = send(id, "budget");
        String trip = register(jdbc, group, "${userName}: ${topic}", "inner:msg");
        send(trip, "travel");
        // Goes to a different group, so the group filter below must exclude it.
        send(register(jdbc, "other", "${userName}: ${topic}", "inner:msg"), "other");
        // Moves the budget message's send date far into the past, so the date filters below can
        // tell it apart from the other two.
        jdbc.update("UPDATE platform_msg_inner_message SET SEND_DATE = TIMESTAMP '2020-01-01 08:00:00' WHERE INNER_MESSAGE_ID = ?", budget);

        MsgInnerMessageQuery query = query();
        query.setGroupName(group);
        query.setRemindWay("popup");
        // Remind way popup comes from register's send-way rows, and state 0 is unread, so both
        // filters keep the two messages of the group.
        query.setState(0);
        Page page = new Page();
        page.setPageSize(1);
        // With a page size of 1 only the travel message is returned, so the newest send comes
        // first, and total still counts both matches.
        assertThat(contents(innerMessageService.listInnerMessage(page, query))).containsExactly("Ann: travel");
        assertThat(page.getTotal()).isEqualTo(2);
        // A fragment from inside the content matches, so sendContent is a substring filter.
        query.setSendContent("udg");
        assertThat(contents(innerMessageService.listInnerMessage(null, query))).containsExactly("Ann: budget");
        query.setSendContent(null);
        query.setMsgTitle("title-" + trip);
        assertThat(contents(innerMessageService.listInnerMessage(null, query))).containsExactly("Ann: travel");
        query.setMsgTitle(null);
        // A start one second after the budget message's send date excludes it.
        query.setSendDateStart("2020-01-01 08:00:01");
        assertThat(contents(innerMessageService.listInnerMessage(null, query))).containsExactly("Ann: travel");
        query.setSendDateStart(null);
        // An end equal to the budget message's send date still includes it, so the end bound is
        // inclusive.
        query.setSendDateEnd("2020-01-01 08:00:00");
        assertThat(contents(innerMessageService.listInnerMessage(null, query))).containsExactly("Ann: budget");
        query.setTenantId("another-tenant");
        // Adding a tenant that owns none of these messages empties the result.
        assertThat(innerMessageService.listInnerMessage(null, query)).isEmpty();
    }

    @Test
    void readingMessagesMarksThemAndTheirSendRecordsRead() {
        String id = register(jdbc, "办公", "${userName}: ${topic}", "inner:msg");
        String read = send(id, "read");
        String unread = send(id, "unread");

        innerMessageService.readInnerMessage(new String[]{read});

        // Reading sets state 1 and fills the receive date.
        assertThat(jdbc.queryForMap("SELECT STATE, RECEIVE_DATE FROM platform_msg_inner_message WHERE INNER_MESSAGE_ID = ?", read))
                .containsEntry("STATE", 1).doesNotContainEntry("RECEIVE_DATE", null);
        // The read message's send record moves from 2 to 3, while the unread one stays at 2.
        assertThat(jdbc.queryForList("SELECT LINK_MESSAGE_CODE, STATE FROM platform_msg_send_record WHERE LINK_MESSAGE_CODE IN (?, ?)", read, unread))
                .extracting(row -> row.get("LINK_MESSAGE_CODE") + ":" + row.get("STATE")).containsExactlyInAnyOrder(read + ":3", unread + ":2");
    }

    @Test
    void readingAGroupReadsOnlyThatGroupsMessages() {
        String group = UUID.randomUUID().toString();
        send(register(jdbc, group, "${userName}: ${topic}", "inner:msg"), "in group");
        send(register(jdbc, "other", "${userName}: ${topic}", "inner:msg"), "elsewhere");

        innerMessageService.readInnerMessageByGroupName(group, userId);

        // unreadNumber returns the unread messages themselves, not a count; only the other group's
        // message is left.
        assertThat(contents(innerMessageService.unreadNumber(userId, null))).containsExactly("Ann: elsewhere");
    }

    @Test
    void unreadMessagesAreListedByRemindWay() {
        String badge = register(jdbc, "办公", "${userName}: ${topic}", "inner:msg");
        // Changes the remind way on this object's send-way row before sending, so its inner
        // messages carry badge.
        jdbc.update("UPDATE platform_msg_send_way SET REMIND_WAY = 'badge' WHERE MSG_OBJECT_ID = ?", badge);
        send(register(jdbc, "办公", "${userName}: ${topic}", "inner:msg"), "popup");
        // Sends a badge message and reads it at once, so the unread-by-remind-way query must leave
        // it out.
        innerMessageService.readInnerMessage(new String[]{send(badge, "badge read")});
        send(badge, "badge");

        // Only the unread badge message matches; the popup message differs in remind way and the
        // read one in state.
        assertThat(contents(innerMessageService.listInnerMessageByRemindWay(userId, "badge", null, null))).containsExactly("Ann: badge");
    }

    @Test
    void groupSummaryHasEveryGroupWithTheUsersUnreadCount() {
        String group = UUID.randomUUID().toString();
        String id = register(jdbc, group, "${userName}: ${topic}", "inner:msg");
        send(id, "first");
        send(id, "second");
        String quiet = UUID.randomUUID().toString();
        // Registers a group with no sends to this user, to check that empty groups are listed too.
        register(jdbc, quiet, "t", "inner:msg");

        Map<String, InnerMessageModel> groups = innerMessageService.listInnerMessageGroup(userId, null).stream()
                .collect(Collectors.toMap(InnerMessageModel::getGroupName, model -> model));
        // Two unread messages give an unread count of 2 and readState false.
        assertThat(groups.get(group)).extracting("unReadNum", "readState").containsExactly(2, false);
        // The empty group still appears, with 0 unread and readState left at the model's default
        // of true.
        assertThat(groups.get(quiet)).extracting("unReadNum", "readState").containsExactly(0, true);
    }

    @Test
    void withdrawnMessagesAreNeverListed() {
        String id = register(jdbc, "办公", "${userName}: ${topic}", "inner:msg");
        String withdrawn = send(id, "withdrawn");
        send(id, "kept");

        // Withdraw state 1 marks the message withdrawn.
        innerMessageService.updateWithdrawState(List.of(withdrawn), 1);

        assertThat(contents(innerMessageService.listInnerMessage(null, query()))).containsExactly("Ann: kept");
    }

    @Test
    void callRecordsAreListedBySendGroup() {
        String id = register(jdbc, "办公", "${userName}: ${topic}", "inner:msg");
        send(id, "first");
        send(id, "second");

        // Each send writes its own call record, so two sends in one group give two.
        assertThat(messageService.listCallRecord(userId)).hasSize(2).allSatisfy(record -> assertThat(record).containsEntry("sendGroup", userId));
    }
}
