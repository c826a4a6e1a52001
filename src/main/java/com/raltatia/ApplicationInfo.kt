package com.raltatia

import android.content.Context

internal class ApplicationInfo(val context: Context) {

    var packageName: String = context.packageName
    private var cachedLongValue  = JsonHelper.getAppVersionCode(context)
    private var cachedIntValue = JsonHelper.getTargetSdkVersion(context)

    /**
     * -1 marks a value that could not be read, so it is read again on each call until another
     * value comes back.
     */
    fun getCachedLongValue(): Long {
        if (cachedLongValue == -1L) {
            cachedLongValue = JsonHelper.getAppVersionCode(context)
        }
        return cachedLongValue
    }

    fun getPackageNameOrDefault(): String {
        if (packageName.isNullOrBlank()) {
            packageName = context.packageName
        }
        return packageName
    }

    fun getCachedIntValue(): Int {
        if (cachedIntValue == -1) {
            cachedIntValue = JsonHelper.getTargetSdkVersion(context)
        }
        return cachedIntValue
    }

    /**
     * Declared before isQuadOrLater so it is already set when that flag is worked out once during
     * construction.
     */
    private val MIN_ANDROID_VERSION_FOR_IN_THE_PIPE = 29

    /**
     * Checks if the minimum required Android version for this functionality is met
     */
    val isQuadOrLater = getCachedIntValue() >= MIN_ANDROID_VERSION_FOR_IN_THE_PIPE
}
