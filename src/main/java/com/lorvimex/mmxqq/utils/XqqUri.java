package com.lorvimex.mmxqq.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 处理app内部Uri的工具类
 */
public class XqqUri {
    private static final String URI_PREFIX = "mmxqq://";
    private static final String PATH_DELIMITER = "?";
    private static final String PARAM_DELIMITER = "&";
    private static final String PARAM_VALUE_DELIMITER = "=";

    private String route;
    /**
     * Left null when the link has no '?' or no valid key=value pair after it, so callers must
     * null-check.
     */
    private Map<String, String> params;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public static XqqUri parseUri(String uriString) {
        XqqUri uri = null;
        if (!TextUtils.isEmpty(uriString) && uriString.startsWith(URI_PREFIX)) {
            String pathAndParams = uriString.substring(URI_PREFIX.length()).trim();
            if (!TextUtils.isEmpty(pathAndParams)) {
                uri = new XqqUri();
                int stringDividerIndex = pathAndParams.indexOf(PATH_DELIMITER);
                if (stringDividerIndex == -1) {
                    uri.setRoute(pathAndParams.trim());
                } else {
                    uri.setRoute(pathAndParams.substring(0, stringDividerIndex));
                    Map<String, String> params = parseParams(pathAndParams.substring(stringDividerIndex + 1));
                    if (params != null && !params.isEmpty()) {
                        uri.setParams(params);
                    }
                }
            }
        }
        return uri;
    }

    /**
     * StringTokenizer skips the empty tokens from "&&", and pairs with no '=' or an empty key are
     * dropped. A repeated key keeps its last value, and "a=b=c" gives key a with value "b=c".
     * URLDecoder also turns '+' into a space.
     */
    private static Map<String, String> parseParams(String paramsString) {
        if (TextUtils.isEmpty(paramsString)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        StringTokenizer st = new StringTokenizer(paramsString, PARAM_DELIMITER);
        while (st.hasMoreTokens()) {
            String param = st.nextToken();
            int equalDividerIndex = param.indexOf(PARAM_VALUE_DELIMITER);
            if (!TextUtils.isEmpty(param) && equalDividerIndex > 0) {
                try {
                    params.put(param.substring(0, equalDividerIndex), URLDecoder.decode(param.substring(equalDividerIndex + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // Falls back to the raw, undecoded value, as for a malformed escape like "50%".
                    params.put(param.substring(0, equalDividerIndex), param.substring(equalDividerIndex + 1));
                }
            }

        }
        return params;
    }
}
