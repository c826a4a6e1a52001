package com.ogury.cm.consent;

import android.util.Log;

/**
 * Util class that logs messages and errors
 * of the consent flow.
 */
public final class ConsentLogger {
  /**
   * Singleton instance.
   */
  public static final ConsentLogger INSTANCE = new ConsentLogger();

  /**
   * Logs an error message.
   *
   * @param message message describing the
   * error.
   */
  public static void logError(String message) {
    // Every method logs under the "consent_sdk" tag and throws on a null argument before logging.
    NullChecks.checkParameter(message, "message");
    Log.e("consent_sdk", message);
  }

  /**
   * Logs a caught throwable.
   *
   * @param throwable thrown exception.
   */
  public static void logThrowable(Throwable throwable) {
    NullChecks.checkParameter(throwable, "error");
    // The message is fixed; the details come from the throwable's stack trace.
    Log.e("consent_sdk", "caught_error", throwable);
  }

  /**
   * Logs a debug message.
   *
   * @param message message to log.
   */
  public static void logDebug(String message) {
    NullChecks.checkParameter(message, "message");
    Log.d("consent_sdk", message);
  }

  /**
   * Logs an error message with its cause.
   *
   * @param message message describing the
   * error.
   * @param throwable thrown exception.
   */
  public static void logErrorWithCause(String message, Throwable throwable) {
    NullChecks.checkParameter(message, "message");
    NullChecks.checkParameter(throwable, "error");
    // Logged at error level, with the throwable's stack trace after the message.
    Log.e("consent_sdk", message, throwable);
  }

  /**
   * Private constructor, so INSTANCE is the only instance.
   */
  private ConsentLogger() {
  }
}
