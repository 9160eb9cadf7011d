package cn.nortalin.message.sender;

import static cn.nortalin.message.MessageTestData.register;
import static cn.nortalin.message.MessageTestData.sendRecords;
import static cn.nortalin.message.MessageTestData.user;
import static cn.nortalin.message.MessageTestData.users;
import static cn.nortalin.message.MessageTestData.waitFor;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import aliyun.AliyunSmsServer;
import cn.nortalin.message.MessageApplication;
import cn.nortalin.message.service.MessageService;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.MsgCallRecord;
import cn.nortalin.message.service.valuemap.User;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = MessageApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class MessageSenderFactoryBeanTest {

    private static GreenMail mailServer;

    private static ServerSocket smsServer;

    @Autowired
    private MessageSenderFactoryBean factory;

    @Autowired
    private MessageService messageService;

    @Autowired
    private JdbcTemplate jdbc;

    @BeforeAll
    static void startServers() throws Exception {
        // Listens on loopback at the standard SMTP port 25; the email send config below gives only
        // a host, so the sender is expected to reach that default port.
        mailServer = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // Registers the login that matches the username and password put into the email send
        // config.
        mailServer.setUser("noreply@example.com", "secret");
        mailServer.start();
        // Port 0 lets the system choose a free port; configureSms reads it back with getLocalPort.
        smsServer = AliyunSmsServer.start(0);
    }

    @AfterAll
    static void stopServers() throws Exception {
        mailServer.stop();
        smsServer.close();
    }

    /**
     * A random sendGroup per call makes callRecord find exactly one call record for this send,
     * even though earlier calls' records stay in the database.
     */
    private Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("sendGroup", UUID.randomUUID().toString());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private MsgCallRecord callRecord(Map<String, String> params) {
        List<MsgCallRecord> records = messageService.listCallRecord(params.get("sendGroup"));
        // More or fewer than one record means the send group was reused or no call record was
        // written.
        assertThat(records).hasSize(1);
        return records.get(0);
    }

    /**
     * Puts the user on this message object's own black list, as opposed to the global one.
     */
    private void blackList(String msgObjectId, String userId) {
        jdbc.update("INSERT INTO platform_msg_back_list (MSG_BACK_LIST_USER_ID, MSG_OBJECT_ID, USER_ID) VALUES (?, ?, ?)",
                UUID.randomUUID().toString(), msgObjectId, userId);
    }

    /**
     * Overwrites the global config of one send way; the value is a query-string style list of
     * key=value pairs that the sender is expected to parse.
     */
    private void configure(String sendWayCode, String sendConfig) {
        jdbc.update("UPDATE platform_msg_global_send_way SET SEND_CONFIG = ? WHERE SEND_WAY_CODE = ?", sendConfig, sendWayCode);
    }

    @Test
    void innerMessageIsStoredPerReceiverAndLinkedToItsSendRecord() {
        // The template fills ${userName} from each receiver and ${reason} from the params.
        String id = register(jdbc, "办公", "${userName}: ${reason}", "inner:msg");
        blackList(id, "black");
        Map<String, String> params = params("reason", "leave approved");
        // A receiver with no id comes first: the black list must pass over it.
        factory.sendMessage("code-" + id, users(user("userName", "No Id"), user("userId", "black", "userName", "Bob"),
                user("userId", "ann", "userName", "Ann")), params, false, null);

        MsgCallRecord call = callRecord(params);
        // sendNum is 3 although only Ann is delivered, so it counts every receiver passed in,
        // including the ones that fail.
        assertThat(call).containsEntry("sendNum", 3).containsEntry("sendWay", "inner:msg");
        List<Map<String, Object>> records = sendRecords(jdbc, call.getCallRecordId());
        // The test pairs state 2 with no failure reason and state 1 with one; the no-id receiver
        // gets its own reason instead of being caught by the black-list check.
        assertThat(records).extracting("RECEIVER_NAME", "STATE", "FAILURE_RES").containsExactlyInAnyOrder(
                tuple("Ann", 2, null),
                tuple("Bob", 1, "黑名单"),
                tuple("No Id", 1, "用户id不存在"));
        Map<String, Object> sent = records.stream().filter(r -> "Ann".equals(r.get("RECEIVER_NAME"))).findFirst().get();
        // The send record's LINK_MESSAGE_CODE holds the id of the inner message it produced, which
        // is how the two tables are joined.
        Map<String, Object> inner = jdbc.queryForMap("SELECT * FROM platform_msg_inner_message WHERE INNER_MESSAGE_ID = ?", sent.get("LINK_MESSAGE_CODE"));
        // State 0 marks the message unread, and the remind way is copied from the object's
        // send-way row, which register set to popup.
        assertThat(inner).containsEntry("RECEIVER_ID", "ann").containsEntry("SEND_CONTENT", "Ann: leave approved")
                .containsEntry("MSG_TITLE", "title-" + id).containsEntry("GROUP_NAME", "办公").containsEntry("STATE", 0)
                .containsEntry("REMIND_WAY", "popup");
    }

    @Test
    void emailIsMailedThroughTheConfiguredSmtpServer() throws Exception {
        // Points outer:email at the local GreenMail server with the login registered in
        // startServers.
        configure("outer:email", "host=127.0.0.1&username=noreply@example.com&password=secret&fromUserName=Message Centre&defaultEncoding=UTF-8");
        String id = register(jdbc, "办公", "Dear ${userName}, ${reason}", "outer:email");
        Map<String, String> params = params("reason", "your leave is approved");
        factory.sendMessage("code-" + id, users(user("userId", "ann", "userName", "Ann", "email", "ann@example.com"),
                user("userId", "cat", "userName", "Cat")), params, false, null);

        // No wait is used here, so the mail must already be received when sendMessage returns;
        // index 0 throws if nothing arrived.
        MimeMessage mail = mailServer.getReceivedMessagesForDomain("ann@example.com")[0];
        assertThat(mail.getSubject()).isEqualTo("title-" + id);
        assertThat(GreenMailUtil.getBody(mail)).contains("Dear Ann, your leave is approved");
        // sendRecords orders by way then receiver id, so ann comes before cat; Cat has no email
        // and fails with its own reason.
        assertThat(sendRecords(jdbc, callRecord(params).getCallRecordId())).extracting("RECEIVER_ID", "STATE", "FAILURE_RES")
                .containsExactly(tuple("ann", 2, null), tuple("cat", 1, "用户邮箱不存在"));
    }

    private void configureSms() {
        // The domain points the SMS client at the local stub's port, so no outside service is
        // called.
        configure("outer:sms", "smsSendWay=outer:sms:aliyun&regionId=cn-hangzhou&accessKeyId=key&accessKeySercret=secret"
                + "&endpointName=cn-hangzhou&product=Dysmsapi&domain=127.0.0.1:" + smsServer.getLocalPort()
                + "&version=2017-05-25&signName=Message Centre");
    }

    @Test
    void smsGoesThroughTheAliyunSdkAndRecordsTheDeliveredContent() throws Exception {
        configureSms();
        String id = register(jdbc, "办公", "Hi ${userName}, code ${code}", "outer:sms");
        Map<String, String> params = params("code", "1234");
        factory.sendMessage("code-" + id, users(user("userId", "ann", "userName", "Ann", "phone", "13800000000"),
                user("userId", "cat", "userName", "Cat")), params, false, null);

        String callRecordId = callRecord(params).getCallRecordId();
        // The SMS records are written on the sender's own thread, so the test waits until both
        // exist before asserting.
        waitFor(() -> sendRecords(jdbc, callRecordId).size() == 2);
        assertThat(sendRecords(jdbc, callRecordId)).extracting("RECEIVER_ID", "STATE", "SEND_CONTENT", "FAILURE_RES").containsExactly(
                tuple("ann", 2, "Hi Ann, code 1234", null),
                tuple("cat", 1, "Hi ${userName}, code 1234", "用户手机号不存在"));
    }

    @Test
    void dingtalkMessagesAreHandedToMultiCoreService(CapturedOutput output) {
        String id = register(jdbc, "办公", "${userName}, ${task}", "outer:dingtalk");
        // The outer:dingtalk way takes its mode and client from the call params rather than from a
        // send config.
        Map<String, String> params = params("task", "review", "dingtalkSendWay", "text", "dingtalkClient", "pc");
        factory.sendMessage("code-" + id, users(user("userId", "ann", "userName", "Ann", "dingtalkUserId", "ding-ann"),
                user("userId", "cat", "userName", "Cat")), params, false, null);

        // The message is checked through captured console output, built from the receiver's
        // dingtalkUserId, the client and the rendered content.
        assertThat(output).contains("dingtalk message to user ding-ann on client pc: Ann, review");
        assertThat(sendRecords(jdbc, callRecord(params).getCallRecordId())).extracting("RECEIVER_ID", "STATE", "FAILURE_RES")
                .containsExactly(tuple("ann", 2, null), tuple("cat", 1, "用户id不存在"));
    }

    @Test
    void eachReceiverKeepsItsOwnFieldsInTheWaysAfterSms(CapturedOutput output) {
        configureSms();
        // outer:sms is listed first, so the dingtalk step runs after the SMS step has processed
        // both receivers.
        String id = register(jdbc, "办公", "${userName}, code ${code}", "outer:sms", "outer:dingtalk");
        Map<String, String> params = params("code", "1234", "dingtalkSendWay", "text", "dingtalkClient", "pc");
        factory.sendMessage("code-" + id, users(user("userId", "ann", "userName", "Ann", "phone", "13800000000", "dingtalkUserId", "ding-ann"),
                user("userId", "bob", "userName", "Bob", "phone", "13900000000", "dingtalkUserId", "ding-bob")), params, false, null);

        // Both lines must carry their own receiver's name and dingtalk id, so no receiver's fields
        // may carry over to the other between ways.
        assertThat(output).contains("dingtalk message to user ding-ann on client pc: Ann, code 1234")
                .contains("dingtalk message to user ding-bob on client pc: Bob, code 1234");
        // The caller's params map must not be left holding any receiver's fields after the send.
        assertThat(params).doesNotContainKeys("userId", "userName", "phone", "dingtalkUserId");
    }

    @Test
    void templateIsTheWaysOwnElseTheObjectsUnlessTheCallerGivesOne() {
        String id = register(jdbc, "办公", "object ${userName}", "inner:msg", "outer:dingtalk");
        // Gives only the inner:msg way its own template; outer:dingtalk keeps the object's
        // template.
        jdbc.update("UPDATE platform_msg_send_way SET MSG_TEMPLATE = 'own ${userName}' WHERE MSG_OBJECT_ID = ? AND SEND_WAY_CODE = 'inner:msg'", id);
        Map<String, String> params = params("dingtalkSendWay", "text");
        factory.sendMessage("code-" + id, users(user("userId", "ann", "userName", "Ann", "dingtalkUserId", "d1")), params, false, null);
        assertThat(sendRecords(jdbc, callRecord(params).getCallRecordId())).extracting("SEND_WAY_CODE", "SEND_CONTENT")
                .containsExactly(tuple("inner:msg", "own Ann"), tuple("outer:dingtalk", "object Ann"));

        Map<String, String> custom = params("dingtalkSendWay", "text");
        // This overload takes a map from send way to template, and only the ways in that map are
        // sent.
        factory.sendMessage("code-" + id, Map.of("outer:dingtalk", "custom ${userName}"),
                users(user("userId", "ann", "userName", "Ann", "dingtalkUserId", "d1")), custom, false, null);
        MsgCallRecord call = callRecord(custom);
        // The call record stores the caller's template map as JSON and lists only the ways it
        // named.
        assertThat(call).containsEntry("sendWay", "outer:dingtalk").containsEntry("templateContent", "{\"outer:dingtalk\":\"custom ${userName}\"}");
        assertThat(sendRecords(jdbc, call.getCallRecordId())).extracting("SEND_WAY_CODE", "SEND_CONTENT").containsExactly(tuple("outer:dingtalk", "custom Ann"));
    }

    @Test
    void callersActionsReplaceTheObjectsAndMatchBySendWay() {
        String id = register(jdbc, "办公", "t", "inner:msg");
        // Stores an action (type 3) on the object for inner:msg, which the first send below should
        // use.
        jdbc.update("INSERT INTO platform_msg_action (ACTION_ID, MSG_OBJECT_ID, SEND_WAY, ACTION_TYPE, BUTTON_NAME, GOTO_URL) VALUES (?, ?, 'inner:msg', 3, 'Open', 'http://x')",
                UUID.randomUUID().toString(), id);
        Map<String, String> params = params();
        factory.sendMessage("code-" + id, users(user("userId", "ann")), params, false, null);
        Map<String, String> withActions = params();
        // The caller's list replaces the stored actions; the outer:email entry must not touch the
        // inner message, which takes only the inner:msg action.
        factory.sendMessage("code-" + id, Map.of("inner:msg", "t"), users(user("userId", "ann")), withActions,
                List.of(new MsgAction(Map.of("sendWay", "inner:msg", "actionType", 2, "buttonName", "Do it")),
                        new MsgAction(Map.of("sendWay", "outer:email", "actionType", 3, "buttonName", "Mail"))), false, null);

        // Sorting by ACTION_TYPE descending puts the first send's stored action before the
        // caller's; the caller's action gave no GOTO_URL, yet a URL is expected to be filled in
        // for it.
        assertThat(jdbc.queryForList("SELECT i.ACTION_TYPE, i.BUTTON_NAME, i.GOTO_URL FROM platform_msg_inner_message i JOIN platform_msg_send_record r"
                + " ON r.LINK_MESSAGE_CODE = i.INNER_MESSAGE_ID WHERE r.CALL_RECORD_ID IN (?, ?) ORDER BY i.ACTION_TYPE DESC",
                callRecord(params).getCallRecordId(), callRecord(withActions).getCallRecordId()))
                .extracting("ACTION_TYPE", "BUTTON_NAME", "GOTO_URL").containsExactly(tuple(3, "Open", "http://x"), tuple(2, "Do it", "http://localhost:8080/#/todo"));

        Map<String, String> untyped = params();
        // An action with no actionType must still let the send succeed, which the state 2 below
        // checks.
        factory.sendMessage("code-" + id, Map.of("inner:msg", "t"), users(user("userId", "ann")), untyped,
                List.of(new MsgAction(Map.of("sendWay", "inner:msg", "buttonName", "Read"))), false, null);
        assertThat(sendRecords(jdbc, callRecord(untyped).getCallRecordId())).extracting("RECEIVER_ID", "STATE").containsExactly(tuple("ann", 2));
    }

    @Test
    void aDisabledWaySendsNothing() {
        String id = register(jdbc, "办公", "t", "inner:msg", "outer:dingtalk");
        // Disables outer:dingtalk for this object only; the global way stays enabled.
        jdbc.update("UPDATE platform_msg_send_way SET STATE = 0 WHERE MSG_OBJECT_ID = ? AND SEND_WAY_CODE = 'outer:dingtalk'", id);
        Map<String, String> params = params("dingtalkSendWay", "text");
        factory.sendMessage("code-" + id, users(user("userId", "ann", "dingtalkUserId", "d1")), params, false, null);

        MsgCallRecord call = callRecord(params);
        // The call record still lists the disabled way, while only inner:msg produces a send
        // record.
        assertThat(call.getSendWay().split(",")).containsExactlyInAnyOrder("inner:msg", "outer:dingtalk");
        assertThat(sendRecords(jdbc, call.getCallRecordId())).extracting("SEND_WAY_CODE", "RECEIVER_ID", "STATE").containsExactly(
                tuple("inner:msg", "ann", 2));
    }

    @Test
    void theGlobalBlackListStandsForTheObjectsWhenItIsChosen() {
        String id = register(jdbc, "办公", "t", "inner:msg");
        // Switches the object to the global black list, so its own (empty) list is not used.
        jdbc.update("UPDATE platform_msg_object SET IS_GLOBAL_BACK_LIST = 1 WHERE MSG_OBJECT_ID = ?", id);
        // Adds the user to the global black list.
        messageService.addGlobalBackList(new String[]{"global-black"});
        Map<String, String> params = params();
        factory.sendMessage("code-" + id, users(user("userId", "ann"), user("userId", "global-black")), params, false, null);

        assertThat(sendRecords(jdbc, callRecord(params).getCallRecordId())).extracting("RECEIVER_ID", "FAILURE_RES")
                .containsExactly(tuple("ann", null), tuple("global-black", "黑名单"));
    }

    @Test
    void anAsyncSendReturnsAndItsRecordsFollowThenItsThreadEnds() throws Exception {
        String id = register(jdbc, "办公", "t", "inner:msg");
        Map<String, String> params = params();
        // Snapshot of the live threads, so that later only pool threads started by this send are
        // looked at.
        Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
        // The fourth argument asks for an asynchronous send, so records are written after
        // sendMessage returns.
        factory.sendMessage("code-" + id, users(user("userId", "ann"), user("userId", "bob")), params, true, null);

        String callRecordId = callRecord(params).getCallRecordId();
        waitFor(() -> sendRecords(jdbc, callRecordId).size() == 2);
        assertThat(sendRecords(jdbc, callRecordId)).extracting("RECEIVER_ID", "STATE").containsExactly(tuple("ann", 2), tuple("bob", 2));
        // The pool's thread (Executors' default name) ends once the sends are done.
        BooleanSupplier poolThreadEnded = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("pool-")).allMatch(threadsBefore::contains);
        // waitFor returns quietly on timeout, so the assertion after it is what fails if a pool
        // thread is still alive.
        waitFor(poolThreadEnded);
        assertThat(poolThreadEnded.getAsBoolean()).isTrue();
    }
}
