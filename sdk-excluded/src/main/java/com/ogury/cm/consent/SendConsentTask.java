package com.ogury.cm.consent;

/**
 * Task called to send consent data.
 * Executes only if the data can be sent.
 */
final class SendConsentTask extends LambdaBase implements NoArgFunction {
  /**
   * Instance of the consent sender.
   */
  final ConsentSender sender;

  /**
   * Consent data to send.
   */
  final ExternalConsentData consentData;

  /**
   * @param consentData consent data to send.
   */
  SendConsentTask(ConsentSender consentSender, ExternalConsentData consentData) {
    super(0);
    this.sender = consentSender;
    this.consentData = consentData;
  }

  @Override
  public final Object invoke() {
    // When canSend returns false, no status is sent and no request is made.
    if (ConsentSender.canSend(this.sender, this.consentData)) {
      EventDispatcher.INSTANCE.sendStatus("PASSING");
      Holders.ObjectHolder executionFlag = new Holders.ObjectHolder<>();
      // Client info is collected on this executor and passed to the background request task
      // through the holder.
      executionFlag.element = ClientInfo.collect(ConsentSender.getContext(this.sender));
      ConsentSender.getBackgroundExecutor(this.sender).execute(new SendRequestTask(this, executionFlag));
    }
    return UnitValue.INSTANCE;
  }
}
