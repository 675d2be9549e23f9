/*
 * Gives the three upgrade states their wire strings, which getValue and toString both return;
 * GsonConverterFactory registers UpgradeStatusSerializer for the type.
 */
package com.lorvimex.mmxqq.dataType;

public enum UpgradeStatus {

  NO_NEED("no_need"), NORMAL("normal"), FORCE("force"),;

  private String type;

  private UpgradeStatus(String type) {
    this.type = type;
  }

  public String getValue() {
    return String.valueOf(this.type);
  }

  @Override public String toString() {
    return String.valueOf(this.type);
  }
}
