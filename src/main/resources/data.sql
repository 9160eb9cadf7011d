-- The global settings, each table seeded only while it is empty, so that a restart keeps what
-- was saved.
INSERT INTO platform_msg_global_send_way (GLOBAL_SEND_WAY_ID, GROUP_NAME, SEND_WAY_CODE, SEND_WAY_NAME, SEND_CONFIG, STATE)
SELECT * FROM (VALUES
    ('inner-msg', '站内', 'inner:msg', '站内信', '', 1),
    ('outer-email', '站外', 'outer:email', '邮件', '', 1),
    ('outer-sms', '站外', 'outer:sms', '短信', '', 1),
    ('outer-dingtalk', '站外', 'outer:dingtalk', '钉钉', '', 1)
) WHERE NOT EXISTS (SELECT 1 FROM platform_msg_global_send_way);

INSERT INTO platform_msg_global_repeat_policy (GLOBAL_MSG_REPEAT_POLICY_ID, POLICY_NAME, POLICY_RULE_NAME, POLICY_RULE_CODE, POLICY_RULE_CONTENT, ORDER_NUM)
SELECT * FROM (VALUES
    ('inner-remind-again', '站内信', '已读是否再提醒', 'innerRemindAgain', 'false', 1),
    ('inner-interval', '站内信', '重发间隔', 'innerInterval', '30', 2),
    ('inner-limit', '站内信', '重发次数', 'innerLimit', '3', 3),
    ('outer-remind-again', '站外消息', '已读是否再提醒', 'outerRemindAgain', 'false', 4),
    ('outer-failure-condition', '站外消息', '失败条件', 'outerFailureCondition', '1', 5),
    ('outer-interval', '站外消息', '重发间隔', 'outerInterval', '30', 6),
    ('outer-limit', '站外消息', '重发次数', 'outerLimit', '3', 7)
) WHERE NOT EXISTS (SELECT 1 FROM platform_msg_global_repeat_policy);

INSERT INTO platform_msg_global_config (CONFIG_ID, CONFIG_KEY, CONFIG_VALUE, ORDER_NUM)
SELECT * FROM (VALUES
    ('is-test-pattern', 'isTestPattern', '0', 1)
) WHERE NOT EXISTS (SELECT 1 FROM platform_msg_global_config);

INSERT INTO platform_msg_global_remind_way (REMIND_WAY_ID, REMIND_WAY_NAME, REMIND_WAY_CODE, STATE, ORDER_NUM)
SELECT * FROM (VALUES
    ('popup', '弹窗提醒', 'popup', 1, 1),
    ('badge', '角标提醒', 'badge', 1, 2)
) WHERE NOT EXISTS (SELECT 1 FROM platform_msg_global_remind_way);
