/*
 * Reads the app's version code and target SDK from the context, returning -1 instead of throwing
 * when either lookup fails.
 */
package com.raltatia

import android.content.Context

internal object JsonHelper {
    fun getAppVersionCode(context: Context): Long =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: Exception) {
            -1L
        }

    fun getTargetSdkVersion(context: Context): Int =
        try {
            context.applicationInfo.targetSdkVersion
        } catch (e: Exception) {
            -1
        }
}
