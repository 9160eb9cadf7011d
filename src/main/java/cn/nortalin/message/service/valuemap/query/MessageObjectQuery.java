package cn.nortalin.message.service.valuemap.query;

/**
 * Filters of the message object list.
 */
public class MessageObjectQuery {

    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
