/*
 * Associates four size constants with short codes: SMALL gives "s", MEDIUM "m" and LARGE "l",
 * while MINI keeps "mini". getValue and toString both return the code.
 */
package com.lorvimex.mmxqq.dataType;

public enum PictureSize {
  MINI("mini"), SMALL("s"), MEDIUM("m"), LARGE("l");

  private String type;

  private PictureSize(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
