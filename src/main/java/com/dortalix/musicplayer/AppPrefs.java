/*
 * Keeps two fixed site addresses and writes the two consent flags that MainActivity reads at start
 * to choose between the terms dialog and the data SDKs.
 */
package com.dortalix.musicplayer;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's fixed addresses and the consent flags kept in the default SharedPreferences.
 */
public class AppPrefs {
    public static String siteUrl = "https://www.musicapp.example";
    public static String termsUrl = "https://www.musicapp.example/terms";

    public static void setDataSdkEnabled(boolean enabled, Context context) {
        // commit writes synchronously, so the flag is stored before the call returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("DATA_SDK_ENABLED", enabled).commit();
    }

    public static void setTermsInited(Context context, boolean inited) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TERMS_OF_SERVICE_INITED", inited).commit();
    }
}
