/*
 * Stand-in for the Raltatia data SDK's entry point, which is absent: it gives the client
 * identifier (made once and kept in the app's preferences) and records whether the SDK runs.
 * It collects and sends nothing.
 */
package com.raltatia.sdk.domain;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class b_2 {
    private static boolean running;

    /** The client identifier of this installation. */
    public static synchronized String b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("raltatia_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("client_id", id).commit();
        }
        return id;
    }

    public static synchronized void start(Context context) {
        running = true;
    }

    public static synchronized void stop() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
