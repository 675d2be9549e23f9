/*
 * Names the three values a baby status can take, each carrying a lower-case wire string that
 * getValue and toString both return and BabyStatusSerializer matches case-insensitively.
 */
package com.lorvimex.mmxqq.dataType;

public enum BabyStatus {
  PREPARING(
          "preparing"), EXPECTANT("expectant"), HAS_CHILDREN("has_children"),

  ;


  private String type;

  private BabyStatus(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
