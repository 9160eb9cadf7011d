/*
 * Carries the global config entry, the global remind ways and the global send ways as one bean, so
 * one response lists them and one request body saves them all together.
 */
package cn.nortalin.message.web.model;

import cn.nortalin.message.service.valuemap.GlobalConfig;
import cn.nortalin.message.service.valuemap.GlobalRemindWay;
import cn.nortalin.message.service.valuemap.GlobalSendWay;

import java.util.List;

/**
 * The global send ways, remind ways and the test pattern config, listed and saved together.
 */
public class MsgGlobalSendWayModel {

    /**
     * In the controller tests this is the entry whose configKey is isTestPattern, and its
     * configValue is what gets edited and saved back.
     */
    private GlobalConfig globalConfig;

    private List<GlobalRemindWay> remindWayList;

    private List<GlobalSendWay> sendWayList;

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public List<GlobalRemindWay> getRemindWayList() {
        return remindWayList;
    }

    public void setRemindWayList(List<GlobalRemindWay> remindWayList) {
        this.remindWayList = remindWayList;
    }

    public List<GlobalSendWay> getSendWayList() {
        return sendWayList;
    }

    public void setSendWayList(List<GlobalSendWay> sendWayList) {
        this.sendWayList = sendWayList;
    }
}
