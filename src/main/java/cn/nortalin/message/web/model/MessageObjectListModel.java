package cn.nortalin.message.web.model;

import cn.nortalin.message.service.valuemap.MessageObject;

import java.util.List;

/**
 * A message object in the list, with the remind way of its inner message and the codes of its
 * other send ways.
 */
public class MessageObjectListModel extends MessageObject {

    public MessageObjectListModel(MessageObject messageObject, String remindWay, List<String> outerWayList) {
        super(messageObject);
        super.setValue("remindWay", remindWay);
        super.setValue("outerWayList", outerWayList);
    }
}
