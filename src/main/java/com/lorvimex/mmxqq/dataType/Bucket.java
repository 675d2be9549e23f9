/*
 * Declares a single bucket constant with its wire string; getValue and toString return that
 * string, which BucketSerializer writes and reads back.
 */
package com.lorvimex.mmxqq.dataType;

public enum Bucket {
  PICTURE_PUBLIC(
          "picture_public"),

  ;

  private String type;

  private Bucket(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
