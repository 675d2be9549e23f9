package com.lorvimex.mmxqq.model;

/**
 * Share panel item sent by a web page. success and error name the page functions to call back.
 */
public class PanelItemModel {
    private String title;
    private String content;
    private String image;
    private String url;
    private String success;
    private String error;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
