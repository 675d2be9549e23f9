/*
 * A settings entry: the title shown and the url it opens.
 */
package com.lorvimex.mmxqq.model;

public class SettingItemModel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
