package com.goldgov.nortalin.remote;

import cn.nortalin.message.proxy.AppType;
import cn.nortalin.message.proxy.MultiCoreService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the remote provider of MultiCoreService (the platform's module that delivers to
 * DingTalk and other clients): it logs each message it is handed.
 */
@Service
public class LoggingMultiCoreService implements MultiCoreService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingMultiCoreService.class);

    @Override
    public void sendMessage(AppType appType, String userId, String client, String content, Map<String, String> params) {
        LOGGER.info("{} message to user {} on client {}: {} {}", appType, userId, client, content, params);
    }
}
