package com.ogury.cm.consent;

/**
 * CCPAF consent result wrapper.
 */
public final class CcpafConsentResult {
    /**
     * CCPAF string itself
     */
    private String consentString = "";
}
