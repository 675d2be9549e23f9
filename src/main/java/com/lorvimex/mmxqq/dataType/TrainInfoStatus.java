package com.lorvimex.mmxqq.dataType;

/**
 * The strings are the JSON values, and toString returns them too.
 */
public enum TrainInfoStatus {
  APPLYING("applying"), APPLIED("applied"),

  ;


  private String type;

  private TrainInfoStatus(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
