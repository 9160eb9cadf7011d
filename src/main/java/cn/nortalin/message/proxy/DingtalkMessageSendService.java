package cn.nortalin.message.proxy;

import cn.nortalin.message.service.valuemap.MsgAction;

import com.goldgov.nortalin.remote.annotation.ProxyService;

import java.util.Map;

/**
 * Declared as a remote proxy identified by serviceName, so this string must match the name the
 * providing side registers.
 */
@ProxyService(serviceName="dingtalkMessageSendService")
public interface DingtalkMessageSendService {

    /**
     * 发送消息，带应用参数
     * @param msgId 消息Id（顶级Id）
     * @param userId 消息接收用户Id
     * @param title 消息标题
     * @param content 消息内容
     * @param action 消息跳转类型
     * @param params 消息应用参数，仅限于 Map<String,String>
     */
    public void sendMessage(String msgId, String userId, String title, String content, MsgAction action, Map<String,String> params);

}
