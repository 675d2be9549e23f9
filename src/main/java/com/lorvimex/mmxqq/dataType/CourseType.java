/*
 * Maps the two course kinds to the strings that CourseTypeSerializer writes and matches
 * case-insensitively when reading.
 */
package com.lorvimex.mmxqq.dataType;

public enum CourseType {
  SINGLE("single"), SUITE("suite");

  private String type;

  private CourseType(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
