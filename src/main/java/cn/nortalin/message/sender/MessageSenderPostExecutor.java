package cn.nortalin.message.sender;

import cn.nortalin.message.service.valuemap.User;

/**
 * A sender calls this once per receiver, and the factory saves one send record per call.
 */
public interface MessageSenderPostExecutor {

    /**
     * 后置执行器
     * @param success 发送结果
     * @param messageContent 实际发给用户的内容
     * @param receiver 接收人
     * @param linkMessageCode 关联消息编码
     * @param failureRes 发送失败原因
     */
    void execute(boolean success,String messageContent,User receiver,String linkMessageCode,String failureRes);
}
