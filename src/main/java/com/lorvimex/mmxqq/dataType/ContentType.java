package com.lorvimex.mmxqq.dataType;

/**
 * The strings are the JSON values, and toString returns them too.
 */
public enum ContentType {
  TEXT("text"), TITLE("title"), CUSTOM_TITLE("custom_title"), IMAGE("image"), VOICE("voice"), VIDEO("video"),

  ;


  private String type;

  private ContentType(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
