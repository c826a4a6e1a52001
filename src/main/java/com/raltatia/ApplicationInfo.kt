package com.raltatia

import android.content.Context
import android.os.Build

internal class ApplicationInfo(val context: Context) {

    var packageName: String = context.packageName
    private var appVersionCode  = JsonHelper.getAppVersionCode(context)
    private var targetSdkVersion = JsonHelper.getTargetSdkVersion(context)

    /**
     * -1 marks a value that could not be read, so it is read again on each call until another
     * value comes back.
     */
    fun getAppVersionCode(): Long {
        if (appVersionCode == -1L) {
            appVersionCode = JsonHelper.getAppVersionCode(context)
        }
        return appVersionCode
    }

    fun getPackageNameOrDefault(): String {
        if (packageName.isNullOrBlank()) {
            packageName = context.packageName
        }
        return packageName
    }

    fun getTargetSdkVersion(): Int {
        if (targetSdkVersion == -1) {
            targetSdkVersion = JsonHelper.getTargetSdkVersion(context)
        }
        return targetSdkVersion
    }

    /**
     * Declared before targetsQOrLater so it is already set when that flag is worked out once during
     * construction.
     */
    private val MIN_ANDROID_VERSION_FOR_IN_THE_PIPE = Build.VERSION_CODES.Q

    /**
     * Checks if the minimum required Android version for this functionality is met
     */
    val targetsQOrLater = getTargetSdkVersion() >= MIN_ANDROID_VERSION_FOR_IN_THE_PIPE
}
