package cn.nortalin.message.web.model;

/**
 * A message group of a user's message box: read unless it holds unread messages.
 */
public class InnerMessageModel {

    private String groupName;

    private Boolean readState = true;

    private Integer unReadNum;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Boolean getReadState() {
        return readState;
    }

    public void setReadState(Boolean readState) {
        this.readState = readState;
    }

    public Integer getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(Integer unReadNum) {
        this.unReadNum = unReadNum;
    }
}
