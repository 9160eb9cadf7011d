package cn.nortalin.message.proxy;

import com.goldgov.nortalin.remote.annotation.ProxyService;

import java.util.Map;

/**
 * Delivers messages to the users of a client application; served by another module.
 */
@ProxyService(serviceName = "multiCoreService")
public interface MultiCoreService {

    void sendMessage(AppType appType, String userId, String client, String content, Map<String, String> params);
}
