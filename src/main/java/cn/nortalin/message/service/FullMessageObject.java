package cn.nortalin.message.service;

import cn.nortalin.message.service.valuemap.MessageBlackList;
import cn.nortalin.message.service.valuemap.MessageObject;
import cn.nortalin.message.service.valuemap.MessageSendWay;
import cn.nortalin.message.service.valuemap.MsgAction;

import java.util.List;

/**
 * Groups a message object with its send ways, repeat rule, black lists and actions.
 */
public class FullMessageObject {

    /**
     * Both constructors create an empty repeat rule, so getRepeatRule() is not null unless null is
     * set later. The three lists stay null until their setters are called.
     */
    public FullMessageObject(){
        this.messageObject = new MessageObject();
        this.repeatRule = new MessageRepeatRule();
    }

    /**
     * The given message object is used as is and may be null.
     */
    public FullMessageObject(MessageObject messageObject){
        this.messageObject = messageObject;
        this.repeatRule = new MessageRepeatRule();
    }

    /**消息对象*/
    private MessageObject messageObject;

    /** 消息可发送的方式*/
    private List<MessageSendWay> sendWays;

    /** 消息对象的重复策略 */
    private MessageRepeatRule repeatRule;

    /** 消息对象的黑名单 */
    private List<MessageBlackList> blackLists;

    /** 消息对象关联的操作 */
    private List<MsgAction> actionList;

    public List<MsgAction> getActionList() {
        return actionList;
    }

    public void setActionList(List<MsgAction> actionList) {
        this.actionList = actionList;
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
    }

    public List<MessageSendWay> getSendWays() {
        return sendWays;
    }

    /**
     * Stores the list passed in, not a copy.
     */
    public void setSendWays(List<MessageSendWay> sendWays) {
        this.sendWays = sendWays;
    }

    public MessageRepeatRule getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(MessageRepeatRule repeatRule) {
        this.repeatRule = repeatRule;
    }

    public List<MessageBlackList> getBlackLists() {
        return blackLists;
    }

    public void setBlackLists(List<MessageBlackList> blackLists) {
        this.blackLists = blackLists;
    }

}
