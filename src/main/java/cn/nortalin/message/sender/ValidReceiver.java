/*
 * Holds a sender's receiver check result: users who can be sent to and users who cannot, such as
 * those lacking an email or phone. Both lists keep insertion order, and the getters return the
 * live lists.
 */
package cn.nortalin.message.sender;

import cn.nortalin.message.service.valuemap.User;

import java.util.ArrayList;
import java.util.List;

public class ValidReceiver {
    private List<User>  receivers = new ArrayList<>(16);
    private List<User>  invalidUsers = new ArrayList<>(5);

    /**
     * 添加无效用户，即邮箱或手机号码不存在的用户无法使用邮件及短信形式发送消息
     * @param user 要添加的用户
     */
    public void addInvalidUser(User user){
        invalidUsers.add(user);
    }

    public void addReceiver(User user){
        receivers.add(user);
    }

    public List<User> getReceivers() {
        return receivers;
    }

    public List<User> getInvalidUsers() {
        return invalidUsers;
    }
}
