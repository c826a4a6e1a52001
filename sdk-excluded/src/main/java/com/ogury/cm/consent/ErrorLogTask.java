package com.ogury.cm.consent;

/**
 * Task called to log parsed errors received during
 * network calls.
 */
final class ErrorLogTask extends LambdaBase implements NoArgFunction {
  /**
   * Error to log.
   */
  final shared.consent.api.ConsentError consentError;

  /**
   * @param consentError stored error to log.
   */
  ErrorLogTask(shared.consent.api.ConsentError consentError) {
    super(0);
    this.consentError = consentError;
  }

  @Override
  public final Object invoke() {
    ConsentLogger logger = ConsentLogger.INSTANCE;
    // Example: "Error while setting consent! (Error code: 3, message: bad)". The closing
    // parenthesis is appended as a char.
    ConsentLogger.logError(
        "Error while setting consent! (Error code: " + this.consentError.getErrorCode() + ", message: " + this.consentError.getMessage() + ')');
    return UnitValue.INSTANCE;
  }
}
