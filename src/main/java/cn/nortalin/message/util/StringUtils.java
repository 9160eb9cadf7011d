package cn.nortalin.message.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for templates and send way configs.
 */
public class StringUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Fills each ${key} of the template with the map's value; placeholders with no value stay.
     */
    public static String replace(String template, Map<String, ?> params) {
        if (template == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            Object value = params.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}; empty text gives an empty map.
     */
    public static Map<String, String> splitUrlParam(String param) {
        Map<String, String> result = new HashMap<>();
        if (isEmpty(param)) {
            return result;
        }
        for (String pair : param.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                result.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return result;
    }
}
