package cn.nortalin.message.sender;

import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.User;

import java.util.List;
import java.util.Map;

/**
 * Sends messages through one send way; MessageSenderFactoryBean picks the sender that supports a
 * send way code.
 */
public interface MessageSender {

    boolean support(String sendWayCode);

    /**
     * Splits the users into those this way can reach and invalid ones.
     */
    ValidReceiver validReceivers(List<User> users);

    /**
     * Sends the content to each receiver and reports each result to the executor.
     */
    void send(MsgAction action, String content, Map<String, String> paramMap, List<User> receivers, MessageSenderPostExecutor executor);
}
