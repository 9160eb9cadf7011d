/*
 * Holds one tenant-wide blacklist entry as a keyed value map inherited from ValueMap. Every getter
 * and setter reads or writes a single string key, so the object can be built straight from a query
 * result map or filled field by field. The shortcut constructors fill only the user id and,
 * optionally, the name, and leave the entry id and tenant unset.
 */
package cn.nortalin.message.service.valuemap;

import com.goldgov.nortalin.service.ValueMap;

import java.util.Map;

public class GlobalBlackList extends ValueMap {

    private final static String GLOBAL_BLACK_LIST_USER_ID = "globalBlackListUserId";
    private final static String USER_ID = "userId";
    private final static String NAME = "name";
    /**
     * Public, unlike the other keys here, so code outside the class can address the tenant field
     * by this key directly.
     */
    public final static String TENANT_ID = "tenantId";

    public GlobalBlackList() {
    }

    public GlobalBlackList(Map<String, Object> map) {
        super(map);
    }

    public GlobalBlackList(String userId){
        setUserId(userId);
    }

    public GlobalBlackList(String userId, String name){
        setUserId(userId);
        setName(name);
    }

    public void setGlobalBlackListUserId(String globalBlackListUserId) {
        super.setValue(GLOBAL_BLACK_LIST_USER_ID,globalBlackListUserId);
    }

    public String getGlobalBlackListUserId() {
        return super.getValueAsString(GLOBAL_BLACK_LIST_USER_ID);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID,userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setName(String name) {
        super.setValue(NAME,name);
    }

    public String getName() {
        return super.getValueAsString(NAME);
    }

    public void setTenantId(String tenantId) {
        super.setValue(TENANT_ID,tenantId);
    }

    public String getTenantId() {
        return super.getValueAsString(TENANT_ID);
    }
}
