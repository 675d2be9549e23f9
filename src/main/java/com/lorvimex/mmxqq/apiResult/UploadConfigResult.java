package com.lorvimex.mmxqq.apiResult;

import java.util.List;

/**
 * Qiniu form-upload token and the keys (uuids) the uploaded pictures are stored under.
 */
public class UploadConfigResult extends GenericResult {
    private String token;
    private List<String> uuids;

    public String getToken() {
        return token;
    }

    public List<String> getUuids() {
        return uuids;
    }
}
