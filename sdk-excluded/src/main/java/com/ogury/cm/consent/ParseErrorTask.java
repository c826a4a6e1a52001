/*
 * Converts a raw error response into a ConsentError through the factory, then hands the logging to
 * the background executor as an ErrorLogTask. Returns the unit value.
 */
package com.ogury.cm.consent;

/**
 * Task called to parse errors received during
 * network calls.
 */
final class ParseErrorTask extends LambdaBase implements NoArgFunction {
  /**
   * Received error.
   */
  final String error;

  ParseErrorTask(String error) {
    super(0);
    this.error = error;
  }

  @Override
  public final Object invoke() {
    ConsentErrorFactory.Companion errorFactory = ConsentErrorFactory.Companion;
    shared.consent.api.ConsentError consentError = ConsentErrorFactory.Companion.fromResponse(error);
    ExecutorProvider executorProvider = ExecutorProvider.INSTANCE;
    ExecutorProvider.background().execute(new ErrorLogTask(consentError));
    return UnitValue.INSTANCE;
  }
}
