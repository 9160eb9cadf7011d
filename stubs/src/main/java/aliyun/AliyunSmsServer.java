package aliyun;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Aliyun's SMS service (Dysmsapi 2017-05-25), which can't be reached here: answers
 * the Aliyun SDK's SendSms and QuerySendDetails on 127.0.0.1 and delivers every message at once,
 * its content being the template code with its ${name} placeholders filled from TemplateParam.
 * Signatures are not checked; JDK only. Run it with: java stubs/src/main/java/aliyun/AliyunSmsServer.java PORT
 */
public class AliyunSmsServer {

    private static final Pattern JSON_STRING_ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        System.out.println("Aliyun SMS stand-in listening on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    /**
     * Serves on a daemon thread until the socket is closed; port 0 takes a free port.
     */
    public static ServerSocket start(int port) throws IOException {
        Map<String, Map<String, String>> sent = new ConcurrentHashMap<>();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket, sent);
                } catch (IOException e) {
                    // closed, or a broken request: go on with the next one
                }
            }
        }, "aliyun-sms");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /**
     * Plain HTTP/1.1 over the socket: the SDK reads the header "Content-Type" case-sensitively,
     * which com.sun.net.httpserver would send as "Content-type".
     */
    private static void answer(Socket socket, Map<String, Map<String, String>> sent) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String target = readLine(in).split(" ")[1];
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring("content-length:".length()).trim());
            }
        }
        Map<String, String> params = new HashMap<>();
        parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null, params);
        parseForm(new String(in.readNBytes(length), StandardCharsets.UTF_8), params);
        String answer;
        // Only SendSms and QuerySendDetails are answered, and a SendSms request is never checked
        // for SignName or AccessKeyId, both of which Aliyun's SendSms requires.
        if ("SendSms".equals(params.get("Action"))) {
            answer = sendSms(params, sent);
        } else if ("QuerySendDetails".equals(params.get("Action"))) {
            // Only BizId is read here. Aliyun's QuerySendDetails also requires PhoneNumber,
            // SendDate, PageSize and CurrentPage and filters by them, whereas this stub finds the
            // message by BizId alone.
            answer = querySendDetails(params.get("BizId"), sent);
        } else {
            answer = "{\"Code\":\"InvalidAction.NotFound\",\"Message\":\"unknown action\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String sendSms(Map<String, String> params, Map<String, Map<String, String>> sent) {
        String requestId = "\"RequestId\":\"" + UUID.randomUUID() + "\",";
        if (isEmpty(params.get("PhoneNumbers"))) {
            return "{" + requestId + "\"Code\":\"isv.MOBILE_NUMBER_ILLEGAL\",\"Message\":\"PhoneNumbers is missing\"}";
        }
        if (isEmpty(params.get("TemplateCode"))) {
            return "{" + requestId + "\"Code\":\"isv.SMS_TEMPLATE_ILLEGAL\",\"Message\":\"TemplateCode is missing\"}";
        }
        Map<String, String> templateParams = new HashMap<>();
        Matcher entry = JSON_STRING_ENTRY.matcher(params.getOrDefault("TemplateParam", ""));
        while (entry.find()) {
            templateParams.put(unescape(entry.group(1)), unescape(entry.group(2)));
        }
        Matcher placeholder = PLACEHOLDER.matcher(params.get("TemplateCode"));
        StringBuilder content = new StringBuilder();
        while (placeholder.find()) {
            String value = templateParams.getOrDefault(placeholder.group(1), placeholder.group());
            placeholder.appendReplacement(content, Matcher.quoteReplacement(value));
        }
        placeholder.appendTail(content);

        String bizId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> message = new HashMap<>();
        message.put("PhoneNum", params.get("PhoneNumbers"));
        message.put("TemplateCode", params.get("TemplateCode"));
        message.put("Content", content.toString());
        message.put("SendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sent.put(bizId, message);
        System.out.println("SMS to " + message.get("PhoneNum") + ": " + message.get("Content"));
        return "{" + requestId + "\"BizId\":\"" + bizId + "\",\"Code\":\"OK\",\"Message\":\"OK\"}";
    }

    private static String querySendDetails(String bizId, Map<String, Map<String, String>> sent) {
        Map<String, String> message = bizId == null ? null : sent.get(bizId);
        StringBuilder details = new StringBuilder();
        if (message != null) {
            // Every stored message reports SendStatus 3 with ErrCode DELIVERED, Aliyun's delivered
            // state, and its ReceiveDate equals its SendDate. Nothing here is ever left waiting or
            // failed, unlike Aliyun, which can report status 1 (waiting) or 2 (failed).
            details.append("{\"SendStatus\":3,\"ErrCode\":\"DELIVERED\",\"ReceiveDate\":\"").append(message.get("SendDate")).append('"');
            message.forEach((name, value) -> details.append(",\"").append(name).append("\":\"").append(escape(value)).append('"'));
            details.append('}');
        }
        return "{\"RequestId\":\"" + UUID.randomUUID() + "\",\"Code\":\"OK\",\"Message\":\"" + (message == null ? "no such BizId" : "OK")
                + "\",\"TotalCount\":" + (message == null ? 0 : 1) + ",\"SmsSendDetailDTOs\":{\"SmsSendDetailDTO\":[" + details + "]}}";
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(URLDecoder.decode(pair.substring(0, index), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String unescape(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                result.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': result.append('\n'); break;
                case 'r': result.append('\r'); break;
                case 't': result.append('\t'); break;
                case 'b': result.append('\b'); break;
                case 'f': result.append('\f'); break;
                case 'u': result.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16)); i += 4; break;
                default: result.append(next);
            }
        }
        return result.toString();
    }

    private static String escape(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                result.append('\\').append(c);
            } else if (c < 0x20) {
                result.append(String.format("\\u%04x", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
