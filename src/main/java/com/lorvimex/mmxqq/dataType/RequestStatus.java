/*
 * Enumerates the four states a request can be in, each with the lower-case string that
 * RequestStatusSerializer writes and compares case-insensitively when parsing.
 */
package com.lorvimex.mmxqq.dataType;

public enum RequestStatus {
  PENDING("pending"), DENIED("denied"), ALLOWED("allowed"), CANCELLED("cancelled"),

  ;


  private String type;

  private RequestStatus(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
