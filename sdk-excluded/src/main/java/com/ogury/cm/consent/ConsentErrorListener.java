package com.ogury.cm.consent;

/**
 * Specific listener for propagating consent issues.
 */
public interface ConsentErrorListener {
    /**
     * Callback method used when an error is occurred
     * from the consent flow.
     *
     * @param error wrapped error for detailed infos.
     */
    void onError(shared.consent.api.ConsentError error);
}
