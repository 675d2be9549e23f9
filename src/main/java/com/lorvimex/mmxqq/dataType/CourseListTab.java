/*
 * Pairs each of the two course list tabs with a lower-case string, which both getValue and
 * toString return.
 */
package com.lorvimex.mmxqq.dataType;

public enum CourseListTab {
  COLLECTION("collection"), MORE("more");

  private String type;

  private CourseListTab(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
