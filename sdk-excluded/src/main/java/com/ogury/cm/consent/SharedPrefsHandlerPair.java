/*
 * Holds the TCF and CCPAF shared preference handlers in one two-element array, with TCF at index 0
 * and CCPAF at index 1. Instances come from the four-argument constructor, which builds fresh
 * handlers.
 */
package com.ogury.cm.consent;

/**
 * Collection storing TCF and CCPAF shared preference handlers.
 */
public final class SharedPrefsHandlerPair {

    public static final Companion Companion = new Companion(null);

    private SharedPrefsHandler[] handlers;

    private SharedPrefsHandlerPair(TcfSharedPrefsHandler sharedPrefsHandlerTcf,
                                   CcpafSharedPrefsHandler sharedPrefsHandlerCcpaf) {
        NullChecks.checkParameter(sharedPrefsHandlerTcf, "sharedPrefsHandlerTcf");
        NullChecks.checkParameter(sharedPrefsHandlerCcpaf, "sharedPrefsHandlerCcpaf");
        // The order is fixed: the TCF handler first, then the CCPAF handler.
        this.handlers = new SharedPrefsHandler[]{sharedPrefsHandlerTcf, sharedPrefsHandlerCcpaf};
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    /**
     * Both handler arguments and the mask are ignored. Each branch of the mode check creates a
     * DefaultTcfSharedPrefsHandler, so each call pairs a new handler of that type with a new CCPAF
     * handler whatever the mode.
     */
    public SharedPrefsHandlerPair(TcfSharedPrefsHandler tcfHandler, CcpafSharedPrefsHandler ccpafHandler, int mask, ConstructorMarker marker) {
        this(ConsentStore.getMode() != 2 ? new DefaultTcfSharedPrefsHandler() : new DefaultTcfSharedPrefsHandler(), new CcpafSharedPrefsHandler());
        TcfSharedPrefsHandler.Companion companion = TcfSharedPrefsHandler.Companion;
        ConsentStore consentStore = ConsentStore.INSTANCE;
    }
}
