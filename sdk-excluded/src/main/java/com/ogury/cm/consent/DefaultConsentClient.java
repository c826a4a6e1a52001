package com.ogury.cm.consent;

/**
 * Default TCF consent client. Resets the consent store
 * when created.
 */
public final class DefaultConsentClient extends ConsentClient {

    public DefaultConsentClient() {
        // Every instance resets the ConsentStore mode, consent result, purposes, handlers and
        // events state.
        ConsentStore.reset(ConsentStore.INSTANCE, 0, 1, null);
    }
}
