package cn.nortalin.message.sender;

import cn.nortalin.message.service.valuemap.User;
import cn.nortalin.message.util.StringUtils;

/**
 * Fills a receiver's own placeholders, such as ${userName}, into the content.
 */
public abstract class AbstractBuildContent {

    protected String buildContent(String content, User user) {
        return StringUtils.replace(content, user);
    }
}
