package com.ogury.cm.consent;

/**
 * Consent result wrapper holding the TCF and CCPAF parts
 * and the answer status.
 */
public final class ConsentResult {
    /**
     * TCF consent part.
     *
     * @see TcfConsentResult
     */
    private TcfConsentResult tcfResult;

    /**
     * CCPAF consent part.
     *
     * @see CcpafConsentResult
     */
    private CcpafConsentResult ccpafResult;

    /**
     * Answer status, NO_ANSWER on creation.
     */
    private com.ogury.cm.ConsentCore.Answer answerStatus;

    public ConsentResult(TcfConsentResult consentResultTcf,
                         CcpafConsentResult consentResultCcpaf) {
        NullChecks.checkParameter(consentResultTcf, "consentResultTcf");
        NullChecks.checkParameter(consentResultCcpaf, "consentResultCcpaf");
        this.tcfResult = consentResultTcf;
        this.ccpafResult = consentResultCcpaf;
        // Every new result starts as NO_ANSWER; no constructor argument sets the answer.
        this.answerStatus = com.ogury.cm.ConsentCore.Answer.NO_ANSWER;
    }

    /**
     * Neither argument nor the mask is read; this always builds a default TCF part and an empty
     * CCPAF part.
     */
    public ConsentResult(TcfConsentResult tcfConsentResult, CcpafConsentResult ccpafConsentResult, int mask, ConstructorMarker marker) {
        this(new DefaultTcfConsentResult(), new CcpafConsentResult());
    }
}
