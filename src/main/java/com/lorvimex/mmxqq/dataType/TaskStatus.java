/*
 * Lists four task states with lower-case string values that getValue and toString both return;
 * GsonConverterFactory registers TaskStatusSerializer for this type.
 */
package com.lorvimex.mmxqq.dataType;

public enum TaskStatus {
  PENDING("pending"), FINISHED("finished"), UNFINISHED("unfinished"), LOCKED("locked"),

  ;

  private String type;

  private TaskStatus(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
