package cn.nortalin.message.proxy;

/**
 * The client applications MultiCoreService delivers to.
 */
public enum AppType {
    dingtalk
}
