/*
 * Gson model of a matching-request notice: its display text and link.
 */
package com.lorvimex.mmxqq.model;

public class MatchingRequestInfo {
    private String content;
    private String link;

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
