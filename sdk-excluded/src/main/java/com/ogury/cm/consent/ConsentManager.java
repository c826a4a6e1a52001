package com.ogury.cm.consent;

import android.os.Handler;
import android.os.Looper;

/**
 * Central consent navigator.
 */
public final class ConsentManager implements ConsentFlow {
    /**
     * TCF consent client.
     */
    private final ConsentClient tcfClient;

    /**
     * CCPAF consent client.
     */
    private final CcpafConsentClient ccpaClient;

    private Utils utils;

    private String baseUrl;

    /**
     * Handler bound to the main looper.
     */
    private Handler mainHandler;

    private ClientInfo status;

    private ConsentTracker tracker;

    private Holders scheduler;

    private com.ogury.cm.ConsentMode consentMode;

    /**
     * Shared preferences handlers taken from the consent store.
     *
     * @see SharedPrefsHandlerPair for more details.
     */
    private SharedPrefsHandlerPair prefsHandlers;

    /**
     * Listener bound to this manager.
     */
    private ConsentListener listener;

    private String lastPayload;

    /**
     * Creates a new consent manager object.
     *
     * @param clientConsentImplTcf TCF consent client.
     * @param clientConsentImplCcpafV1 CCPAF consent client.
     */
    private ConsentManager(ConsentClient clientConsentImplTcf,
                           CcpafConsentClient clientConsentImplCcpafV1) {
        NullChecks.checkParameter(clientConsentImplTcf, "clientConsentImplTcf");
        NullChecks.checkParameter(clientConsentImplCcpafV1, "clientConsentImplCcpafV1");
        this.tcfClient = clientConsentImplTcf;
        this.ccpaClient = clientConsentImplCcpafV1;
        this.utils = new Utils();
        this.baseUrl = "";
        // Runnables posted here run on the main thread, whatever thread builds the manager.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.status = ClientInfo.INSTANCE;
        this.tracker = new ConsentTracker();
        this.scheduler = new Holders();
        this.consentMode = com.ogury.cm.ConsentMode.DEFAULT;
        ConsentStore consentStore = ConsentStore.INSTANCE;
        // Captures the pair that is current at construction. A later ConsentStore reset replaces
        // the store's pair but not this reference.
        this.prefsHandlers = ConsentStore.getSharedPrefsHandlers();
        this.listener = new ManagerConsentListener(this);
        this.lastPayload = "";
    }

    public ConsentManager(ConsentClient tcfClient, CcpafConsentClient ccpafClient, int mask, ConstructorMarker marker) {
        // Mask bit 1 swaps the TCF client for a new DefaultConsentClient, and bit 2 swaps the
        // CCPAF client for a new CcpafConsentClient. Otherwise the passed client is kept. The
        // DefaultConsentClient is built before the constructor body runs, so its store reset
        // happens before prefsHandlers is read.
        this((mask & 1) != 0 ? new DefaultConsentClient() : tcfClient, (mask & 2) != 0 ? new CcpafConsentClient() : ccpafClient);
    }
}
