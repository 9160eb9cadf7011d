/*
 * Seeds and reads the rows that the sending tests need. register inserts one message object and a
 * send-way row for each code given. The user helpers build receivers from key and value pairs,
 * sendRecords reads back one call's send records, and waitFor polls for writes made on another
 * thread. Ids are random UUIDs, so repeated calls add rows that don't clash with earlier tests'
 * data.
 */
package cn.nortalin.message;

import cn.nortalin.message.service.valuemap.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Registers message objects as an installing module does, with the rows README.md shows.
 */
public class MessageTestData {

    public static String register(JdbcTemplate jdbc, String groupName, String template, String... sendWayCodes) {
        String id = UUID.randomUUID().toString();
        // Code, name and title are the id with a prefix, so tests address the object as code-<id>
        // and expect title-<id>; the fixed columns make it active, not urgent, and on its own
        // black list rather than the global one.
        jdbc.update("INSERT INTO platform_msg_object (MSG_OBJECT_ID, MSG_OBJECT_CODE, MESSAGE_NAME, MSG_TITLE, GROUP_NAME, MSG_TEMPLATE,"
                + " IS_GLOBAL_BACK_LIST, IS_GLOBAL_REPEAT_POLICY, URGENCY, STATE, CREATE_DATE) VALUES (?, ?, ?, ?, ?, ?, 0, 1, 0, 'ACTIVE', CURRENT_TIMESTAMP)",
                id, "code-" + id, "name-" + id, "title-" + id, groupName, template);
        for (String code : sendWayCodes) {
            // Each way row is enabled (state 1) with remind way popup, which the inner-message
            // assertions read back.
            jdbc.update("INSERT INTO platform_msg_send_way (MSG_SEND_WAY_ID, MSG_OBJECT_ID, SEND_WAY_CODE, REMIND_WAY, STATE) VALUES (?, ?, ?, 'popup', 1)",
                    UUID.randomUUID().toString(), id, code);
        }
        return id;
    }

    public static User user(String... keysAndValues) {
        User user = new User();
        // Arguments are read in pairs, key first; an odd count makes the last key index past the
        // array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            user.setValue(keysAndValues[i], keysAndValues[i + 1]);
        }
        return user;
    }

    public static List<User> users(User... users) {
        return new ArrayList<>(Arrays.asList(users));
    }

    public static List<Map<String, Object>> sendRecords(JdbcTemplate jdbc, String callRecordId) {
        return jdbc.queryForList("SELECT * FROM platform_msg_send_record WHERE CALL_RECORD_ID = ? ORDER BY SEND_WAY_CODE, RECEIVER_ID", callRecordId);
    }

    /**
     * Waits up to ten seconds for what a sender's own thread writes.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, and returns quietly on timeout, so the caller's
        // next assertion reports the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }
}
