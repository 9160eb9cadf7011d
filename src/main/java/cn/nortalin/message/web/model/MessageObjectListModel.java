package cn.nortalin.message.web.model;

import cn.nortalin.message.service.valuemap.MessageObject;

import java.util.List;

/**
 * A message object in the list, with the remind way of its inner message and the codes of its
 * other send ways.
 */
public class MessageObjectListModel extends MessageObject {

    private final static String REMIND_WAY = "remindWay";
    private final static String OUTER_WAY_LIST = "outerWayList";

    public MessageObjectListModel(MessageObject messageObject, String remindWay, List<String> outerWayList) {
        super(messageObject);
        super.setValue(REMIND_WAY, remindWay);
        super.setValue(OUTER_WAY_LIST, outerWayList);
    }
}
