package com.lorvimex.mmxqq.dataType;

/**
 * The strings are the JSON values, and toString returns them too.
 */
public enum ReplyStatus {
  PENDING("pending"), REPLIED("replied"),

  ;


  private String type;

  private ReplyStatus(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
