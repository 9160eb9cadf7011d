/*
 * Sends SMS through the Aliyun SMS API for the send way "outer:sms:aliyun" and reports each
 * receiver's outcome to the MessageSenderPostExecutor. send builds one client from the inherited
 * configuration. For each receiver it then sends a template request whose template code is the
 * content and whose template parameters are the JSON form of the caller's parameter map. Rejected
 * requests and client errors are reported at once. Accepted requests pass their bizId to
 * querySendDetails, which polls delivery status on a new thread, so the outcome for those
 * receivers arrives after send has returned.
 */
package cn.nortalin.message.sender.impl;

import cn.nortalin.message.sender.AbstractSmsMessageSender;
import cn.nortalin.message.sender.MessageSenderPostExecutor;
import cn.nortalin.message.service.valuemap.MsgAction;
import cn.nortalin.message.service.valuemap.User;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.QuerySendDetailsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.QuerySendDetailsResponse;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.utils.StringUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AliyunSmsMessageSender extends AbstractSmsMessageSender {

    private static long SEND_STATUS_WAIT = 1;
    private static long SEND_STATUS_FAIL = 2;
    private static long SEND_STATUS_SUCCESS = 3;
    /**
     * Polls of a status that stays 1 (about five minutes) before it is reported as failure.
     */
    private static int MAX_QUERY_TIMES = 300;
    @Override
    public boolean support(String sendWayCode, String smsSendWay) {
        // Selection depends only on the SMS send way; sendWayCode is ignored.
        return "outer:sms:aliyun".equals(smsSendWay);
    }

    @Override
    public void send(MsgAction action, String content, Map<String, String> userParamMap, List<User> receivers, MessageSenderPostExecutor executor) {

        // getConfig is inherited; the keys read from it are regionId, accessKeyId,
        // accessKeySercret, endpointName, product, domain, version and signName.
        Map<String, String> defaultConfig = getConfig();

        DefaultProfile profile = DefaultProfile.getProfile(
                defaultConfig.get("regionId"),
                defaultConfig.get("accessKeyId"),
                defaultConfig.get("accessKeySercret")
        );

        try {
            // A failure to register the endpoint is only printed, and sending goes on with the
            // profile as built.
            DefaultProfile.addEndpoint(defaultConfig.get("endpointName"), defaultConfig.get("regionId"), defaultConfig.get("product"), defaultConfig.get("domain"));
        } catch (ClientException e) {
            e.printStackTrace();
        }
        IAcsClient defaultAcsClient = new DefaultAcsClient(profile);

        // Each receiver gets its own request and its own result report, so one receiver's failure
        // does not stop the others.
        receivers.forEach(user -> {

            SendSmsRequest request = new SendSmsRequest();

            request.setMethod(MethodType.POST);

            request.setVersion(defaultConfig.get("version"));

            request.setPhoneNumbers(user.getPhone());

            request.setSignName(defaultConfig.get("signName"));

            // The content argument is sent as the template code, not as the message text.
            request.setTemplateCode(content);

            // These keys are removed from the caller's map itself, so they are gone after send
            // returns. callRecordId is the exception: it is put back once the JSON is written, and
            // only if that succeeds, so the next receiver can read it again.
            String callRecordId = userParamMap.get("callRecordId");
            userParamMap.remove("callRecordId");
            userParamMap.remove("msgObjectCode");
            userParamMap.remove("remindWay");
            userParamMap.remove("groupName");
            userParamMap.remove("messageName");
            userParamMap.remove("msgTitle");

            // Works on a copy, so whatever buildContent does to these parameters for one receiver
            // does not reach the caller's map or the next receiver.
            Map<String, String> templateParam = new HashMap<>(userParamMap);
            // Receivers without a userId get only the shared parameters.
            if(StringUtils.isNotEmpty(user.getUserId())){
                buildContent(templateParam, user);
            }

            ObjectMapper mapper = new ObjectMapper();
            try {
                String params = mapper.writeValueAsString(templateParam);
                request.setTemplateParam(params);
                userParamMap.put("callRecordId", callRecordId);
            } catch (JsonProcessingException e) {
                executor.execute(false, content, user, null, e.getMessage());
            }

            try {
                // A response code of "OK" leads to status polling with the returned bizId; any
                // other code is reported as failure with the response message.
                SendSmsResponse smsResponse = defaultAcsClient.getAcsResponse(request);
                if ("OK".equals(smsResponse.getCode())) {
                    querySendDetails(defaultAcsClient, content, user, smsResponse.getBizId(), executor);
                } else {
                    executor.execute(false, content, user, null, smsResponse.getMessage());
                }
            } catch (ServerException e) {
                executor.execute(false, content, user, null, e.getMessage());
            } catch (ClientException e) {
                executor.execute(false, content, user, null, e.getMessage());
            }
        });
    }

    /**
     * Builds one query from this receiver's phone, today's date and the bizId, then starts a
     * separate thread for each receiver to poll it; the method itself returns at once.
     */
    private void querySendDetails(IAcsClient defaultAcsClient, String content, User user, String bizId, MessageSenderPostExecutor executor) {
        QuerySendDetailsRequest request = new QuerySendDetailsRequest();
        request.setPhoneNumber(user.getPhone());
        Date date = new Date();
        // The date is formatted once, so every poll for this receiver uses the date on which the
        // query was built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String sendDate = sdf.format(date);
        request.setSendDate(sendDate);
        request.setBizId(bizId);
        // Page size 1 with bizId and phone set, so only the first detail record is read.
        request.setPageSize(1L);
        request.setCurrentPage(1L);
        // 创建一个线程去查询发送状态
        Thread thread = new Thread(() -> {
            QuerySendDetailsResponse.SmsSendDetailDTO details = null;
            // Counts finished rounds. After the first status-1 round it becomes 1; after the 300th
            // it reaches 300 and fails the < MAX_QUERY_TIMES test, so at most 300 queries are made
            // about one second apart.
            int queryTimes = 0;
            // Polls once a second while the status is 1, up to MAX_QUERY_TIMES, without calling
            // the executor on those rounds. An empty detail list or a client/server exception
            // reports failure and ends the thread.
            do {
                try {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts this wait short; the query still runs and the
                        // loop goes on.
                        e.printStackTrace();
                    }
                    QuerySendDetailsResponse response = defaultAcsClient.getAcsResponse(request);
                    if(response.getSmsSendDetailDTOs().isEmpty()){
                        executor.execute(false, content, user, null, response.getMessage());
                        return;
                    }
                    details = response.getSmsSendDetailDTOs().get(0);
                    // Status 2 and status 3 are reported here, and both then end the loop, because
                    // the while condition holds only for status 1.
                    if (details.getSendStatus() == SEND_STATUS_FAIL) {
                        executor.execute(false, content, user, null, "短信发送状态回执错误码:" + details.getErrCode());
                    } else if (details.getSendStatus() == SEND_STATUS_SUCCESS) {
                        // On success the executor gets the text the response reports for the
                        // message, instead of the template code.
                        executor.execute(true, details.getContent(), user, null, null);
                    }
                } catch (ServerException e) {
                    executor.execute(false, content, user, null, e.getMessage());
                    return;
                } catch (ClientException e) {
                    executor.execute(false, content, user, null, e.getMessage());
                    return;
                }
            }while (details.getSendStatus() == SEND_STATUS_WAIT && ++queryTimes < MAX_QUERY_TIMES);
            // Reached with status 1 only when all rounds are used up, because status 2 and 3 were
            // already reported inside the loop.
            if (details.getSendStatus() == SEND_STATUS_WAIT) {
                executor.execute(false, content, user, null, "短信发送状态回执超时");
            }
        });
        // 启动线程
        thread.start();
    }
}
