package com.ogury.cm.consent;

import android.content.Context;

/**
 * SDK entry point that starts internal collaborators.
 */
public final class ConsentSdk {
    /**
     * Singleton instance.
     */
    public static final ConsentSdk INSTANCE = new ConsentSdk();

    /**
     * Provides SDK version name.
     *
     * @return actual SDK version.
     */
    public static final String getVersion() {
        return "3.1.6";
    }

    /**
     * Starts required internal SDK collaborators.
     *
     * @param context app application Context instance.
     * @param assetKey client asset key.
     * @param eventBuses bus instances used for consent events.
     */
    public static final void start(Context context, String assetKey, shared.consent.api.events.EventBuses eventBuses) {
        // All three arguments are checked first, so a null argument throws before any
        // initialization runs.
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(assetKey, "assetKey");
        NullChecks.checkParameter(eventBuses, "eventBuses");
        // The core is initialized before the asset config and the event buses are set.
        com.ogury.cm.ConsentCore.initialize(context, assetKey, null, 4, null);
        AssetConfig assetConfig = AssetConfig.INSTANCE;
        AssetConfig.init(context, assetKey);
        EventDispatcher.INSTANCE.setEventBuses(eventBuses);
    }

    /**
     * Private constructor, so INSTANCE is the only instance.
     */
    private ConsentSdk() {}
}
