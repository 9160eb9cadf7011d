package com.goldgov.nortalin.web.json;

/**
 * Stand-in for the platform's JSON answer: code 1 and "success" unless an error code and message
 * are given, with the data.
 */
public class JsonObject {

    public static final JsonObject SUCCESS = new JsonObject(null);

    private final Object data;

    private final int code;

    private final String message;

    public JsonObject(Object data) {
        this(data, 1, "success");
    }

    public JsonObject(Object data, int code, String message) {
        this.data = data;
        this.code = code;
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
