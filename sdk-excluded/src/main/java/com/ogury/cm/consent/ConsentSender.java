package com.ogury.cm.consent;

import android.content.Context;

/**
 * Network client called to send consent data requests to the servers.
 */
public final class ConsentSender {
  /**
   * Application context.
   */
  private Context appContext;

  /**
   * Client asset key.
   */
  private String assetKey;

  private Utils utils;

  /**
   * Client for network operations.
   */
  private NetworkClient networkClient;

  /**
   * Response parser.
   */
  private final ResponseParser parser;

  /**
   * Tracker of consent data already sent.
   */
  private SentTracker sentTracker;

  private ClientInfo status;

  private TaskExecutor foregroundExecutor;

  private TaskExecutor backgroundExecutor;

  /**
   * Creates new ConsentSender instance.
   *
   * @param context app application Context instance.
   * @param assetKey client assetKey.
   */
  public ConsentSender(Context context, String assetKey) {
    NullChecks.checkParameter(context, "context");
    NullChecks.checkParameter(assetKey, "assetKey");
    this.appContext = context;
    this.assetKey = assetKey;
    this.utils = new Utils();
    this.networkClient = new NetworkClient();
    this.parser = new ResponseParser();
    this.sentTracker = new SentTracker(this.appContext);
    this.status = ClientInfo.INSTANCE;
    ExecutorProvider executorProvider = ExecutorProvider.INSTANCE;
    // The foreground executor runs the send checks; the background executor runs the request.
    this.foregroundExecutor = ExecutorProvider.foreground();
    this.backgroundExecutor = ExecutorProvider.background();
  }

  /**
   * The static accessors let the tasks in this package reach private state.
   */
  public static final Context getContext(ConsentSender sender) {
    return sender.appContext;
  }

  /**
   * The callback records the data as sent on success or on a 4xx error.
   */
  public static final void sendRequest(ConsentSender sender, String payload, ExternalConsentData consentData) {
    sender.networkClient.send(sender.assetKey, payload, consentData, new ResponseCallback(sender, consentData));
  }

  /**
   * Checks that the network is available and the data was not sent yet.
   */
  public static final boolean canSend(ConsentSender sender, ExternalConsentData consentData) {
    // The network is checked before the sent tracker. With no connection nothing is recorded, so a
    // later call may still send the data.
    if (!Utils.isNetworkAvailable(sender.appContext)) {
      ConsentLogger logger = ConsentLogger.INSTANCE;
      ConsentLogger.logError("Error response: No Internet connection");
      return false;
    }
    // Data recorded by ResponseCallback is skipped on every later send.
    if (sender.sentTracker.wasSent(consentData)) {
      ConsentLogger logger = ConsentLogger.INSTANCE;
      ConsentLogger.logDebug("consent data already sent");
      return false;
    }
    return true;
  }

  public static final TaskExecutor getBackgroundExecutor(ConsentSender sender) {
    return sender.backgroundExecutor;
  }

  public static final SentTracker getSentTracker(ConsentSender sender) {
    return sender.sentTracker;
  }

  /**
   * Delegates sending of the consent data to the executor.
   */
  public final void send(ExternalConsentData externalConsentData) {
    NullChecks.checkParameter(externalConsentData, "externalConsentData");
    // Returns at once; the checks and the request run later as executor tasks.
    this.foregroundExecutor.execute(new SendConsentTask(this, externalConsentData));
  }
}
