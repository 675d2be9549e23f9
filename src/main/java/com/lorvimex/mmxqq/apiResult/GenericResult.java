package com.lorvimex.mmxqq.apiResult;

/**
 * Base of every API result: the server's code (0 = ok) and message.
 * jsonString and fromDiskCache are set on the client and are left out of the cached JSON.
 */
public class GenericResult {

    private int code;
    private String msg;
    private transient String jsonString;
    private transient boolean fromDiskCache;

    public GenericResult() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public boolean isFromDiskCache() {
        return fromDiskCache;
    }

    public void setFromDiskCache(boolean fromDiskCache) {
        this.fromDiskCache = fromDiskCache;
    }
}
