/*
 * Lists four player roles with their wire strings. NULL is a real constant whose value is the text
 * "null", not a Java null.
 */
package com.lorvimex.mmxqq.dataType;

public enum PlayerRole {
  NULL("null"), MALE("male"), FEMALE("female"), BOTH("both"),

  ;


  private String type;

  private PlayerRole(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }

  /**
   * True only for MALE and FEMALE; NULL and BOTH give false.
   */
  public boolean hasSuggestToGender() {
    return this == MALE || this == FEMALE;
  }
}
