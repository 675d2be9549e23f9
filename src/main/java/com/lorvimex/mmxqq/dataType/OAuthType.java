/*
 * Maps each of the three app login kinds to a lower-case string value; getValue and toString
 * return the same text, so string concatenation yields it too.
 */
package com.lorvimex.mmxqq.dataType;

public enum OAuthType {
  WECHAT_APP(
          "wechat_app"), QQ_APP("qq_app"), WEIBO_APP("weibo_app"),

  ;


  private String type;

  private OAuthType(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
