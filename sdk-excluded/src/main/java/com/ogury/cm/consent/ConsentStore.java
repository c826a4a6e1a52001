package com.ogury.cm.consent;

import java.util.Date;

/**
 * Consent state holder object.
 */
public final class ConsentStore {
    /**
     * Singleton instance
     */
    public static final ConsentStore INSTANCE = new ConsentStore();

    /**
     * Consent mode
     */
    private static int mode = 2;
    /**
     * Actual consent step
     */
    private static int step = 1;
    /**
     * Consent result
     */
    private static ConsentResult consentResult = new ConsentResult(null, null, 3, null);

    /**
     * Replaced with a fresh default instance by reset and resetWithConsent, not by applyConsent.
     */
    private static PurposeConsents purposeConsents = new PurposeConsents(null, null, 3, null);

    /**
     * Shared preferences handlers.
     *
     * @see SharedPrefsHandlerPair
     */
    private static SharedPrefsHandlerPair sharedPrefsHandlers = new SharedPrefsHandlerPair(null, null, 3, null);

    /**
     * Replaced with a fresh default instance by reset and resetWithConsent, not by applyConsent.
     */
    private static EventsState eventsState = new EventsState(null, null, 3, null);

    /**
     * Endpoint config.
     *
     * @see EndpointConfig
     */
    private static EndpointConfig endpoints = new EndpointConfig();

    /**
     * Current timestamp.
     */
    private static Date timestamp = new Date();

    /**
     * Runtime settings
     */
    private static RuntimeSettings settings = new RuntimeSettings(true, null, 2, null);

    /**
     * Cleared to empty by applyConsent, together with sessionId and consentToken.
     */
    private static String userId = "";

    private static String sessionId = "";

    private static String consentToken = "";

    /**
     * Framework list
     */
    private static String[] frameworks = new String[0];

    /**
     * Cleared only by resetWithConsent, together with lastSignature.
     */
    private static String lastToken = "";

    private static String lastSignature = "";

    private ConsentStore() {}

    /**
     * Returns the current consent mode.
     *
     * @return consent mode.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * Resets consent recording step to 1.
     *
     * @param i ignored value
     */
    public static void resetStep(int i) {
        // The argument has no effect; the step always returns to 1.
        step = 1;
    }

    /**
     * Sets timestamp date with new wrapped time.
     *
     * @param newTimestamp time in milliseconds.
     */
    public static void setTimestamp(long newTimestamp) {
        // Mutates the current Date in place. applyConsent swaps in a new Date, so a reference
        // taken before that no longer tracks this field.
        timestamp.setTime(newTimestamp);
    }

    /**
     * Initializes mode, consent result, purposes, preferences handlers
     * and events state with default values.
     */
    public static void reset(ConsentStore consentStore, int value, int mask, Object marker) {
        // The parameters are not read. Step, settings, endpoints, timestamp, identifiers and
        // frameworks keep their values.
        mode = 2;
        consentResult = new ConsentResult(null, null, 3, null);
        purposeConsents = new PurposeConsents(null, null, 3, null);
        sharedPrefsHandlers = new SharedPrefsHandlerPair(null, null, 3, null);
        eventsState = new EventsState(null, null, 3, null);
    }

    /**
     * Replaces current framework list by list passed in parameters.
     * Consent data is reset if a stored framework is missing from
     * the new list.
     *
     * @param frameworksInResponse new framework list.
     */
    public static void setFrameworks(String[] frameworksInResponse) {
        NullChecks.checkParameter(frameworksInResponse, "value");
        NullChecks.checkParameter(frameworksInResponse, "frameworksInResponse");
        boolean changed = false;
        // An empty stored list never triggers a reset. A new list that keeps every stored name and
        // adds more does not trigger one either.
        for (String framework : frameworks) {
            if (!Utils.contains(frameworksInResponse, framework)) {
                changed = true;
                break;
            }
        }
        if (changed) {
            // The consent reset runs before the new list is stored.
            applyConsent(buildConsentResult());
        }
        frameworks = frameworksInResponse;
    }

    /**
     * Updates store data with the new consent result.
     *
     * @param consentResult2 new consent result
     */
    private static void applyConsent(ConsentResult consentResult2) {
        NullChecks.checkParameter(consentResult2, "consentResult");
        // Settings, endpoints, timestamp and identifiers return to defaults. Purposes, events
        // state and handlers are left as they are.
        resetSettings();
        endpoints = new EndpointConfig();
        timestamp = new Date();
        userId = "";
        sessionId = "";
        consentToken = "";
        consentResult = consentResult2;
    }

    /**
     * Returns the shared preferences handlers pair.
     *
     * @return shared preference pair.
     */
    public static SharedPrefsHandlerPair getSharedPrefsHandlers() {
        // Returns the current pair. reset and resetWithConsent replace it, so callers holding an
        // earlier pair keep the old one.
        return sharedPrefsHandlers;
    }

    /**
     * Returns the endpoint config.
     *
     * @see com.ogury.cm.consent.EndpointConfig for more details.
     */
    public static EndpointConfig getEndpoints() {
        return endpoints;
    }

    /**
     * Resets runtime settings to their default value.
     */
    public static void resetSettings() {
        settings = new RuntimeSettings(true, null, 2, null);
    }

    /**
     * Creates an empty consent result.
     *
     * @return new consent result.
     */
    private static ConsentResult buildConsentResult() {
        DefaultTcfConsentResult tcfResult;
        // Both branches build a DefaultTcfConsentResult, so the mode does not change the result.
        if (mode != 2) {
            tcfResult = new DefaultTcfConsentResult();
        } else {
            tcfResult = new DefaultTcfConsentResult();
        }
        return new ConsentResult(tcfResult, new CcpafConsentResult());
    }

    /**
     * Clears frameworks, then applies the given consent, so the reset that clearing the
     * frameworks may apply does not replace it; then clears last token and signature, events
     * state, handlers and purposes. Mode and step are untouched.
     */
    public final void resetWithConsent(ConsentResult consentResult2) {
        NullChecks.checkParameter(consentResult2, "consentResult");
        setFrameworks(new String[0]);
        applyConsent(consentResult2);
        lastToken = "";
        lastSignature = "";
        eventsState = new EventsState(null, null, 3, null);
        sharedPrefsHandlers = new SharedPrefsHandlerPair(null, null, 3, null);
        purposeConsents = new PurposeConsents(null, null, 3, null);
    }
}
