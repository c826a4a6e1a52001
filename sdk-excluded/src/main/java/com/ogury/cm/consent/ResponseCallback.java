/*
 * Handles the network outcome for one consent payload: it decides whether the data counts as sent
 * and which status to dispatch.
 */
package com.ogury.cm.consent;

/**
 * Network response callback. Handles the
 * response depending on the response code.
 */
final class ResponseCallback implements ResponseListener {

  /**
   * Sender instance.
   */
  final ConsentSender sender;

  final ExternalConsentData consentData;

  ResponseCallback(ConsentSender consentSender, ExternalConsentData consentData) {
    this.sender = consentSender;
    this.consentData = consentData;
  }

  @Override
  public final void onError(int code, String error) {
    NullChecks.checkParameter(error, "error");
    // Only a 4xx code records the data as sent and schedules error parsing. Any other code, such
    // as 500, leaves it unrecorded, so the tracker check in canSend does not block a later send.
    // ERROR is dispatched in every case.
    if (400 <= code && 499 >= code) {
      ConsentSender.getSentTracker(sender).record(consentData);
      ExecutorProvider executorProvider = ExecutorProvider.INSTANCE;
      ExecutorProvider.foreground().execute(new ParseErrorTask(error));
    }
    EventDispatcher.INSTANCE.sendStatus("ERROR");
  }

  @Override
  public final void onResponse(String response) {
    NullChecks.checkParameter(response, "response");
    // Any response body marks the data as sent. Only CREATED or UPDATED triggers the
    // consent-updated notification, and COMPLETE is always dispatched.
    ConsentSender.getSentTracker(sender).record(consentData);
    switch (ResponseParser.parse(response)) {
      case CREATED:
      case UPDATED:
        EventDispatcher.INSTANCE.notifyConsentUpdated();
        break;
    }
    EventDispatcher.INSTANCE.sendStatus("COMPLETE");
  }
}
