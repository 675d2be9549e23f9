/*
 * Maps the two resource kinds to their wire strings, which getValue and toString both return
 * unchanged.
 */
package com.lorvimex.mmxqq.dataType;

public enum ResourceType {
  AVATAR("avatar"), TASK_RECORD(
          "task_record"),

  ;


  private String type;

  private ResourceType(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
