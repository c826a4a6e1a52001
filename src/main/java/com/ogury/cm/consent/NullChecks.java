package com.ogury.cm.consent;

/**
 * Parameter checks of the consent code.
 */
final class NullChecks {
  private NullChecks() {
  }

  static void checkParameter(Object value, String name) {
    if (value == null) {
      throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
  }
}
