/*
 * True when the device's Android API level is at least version.
 */
package com.tm.tracking

fun isVersionAtLeast(version: Int): Boolean {
	return android.os.Build.VERSION.SDK_INT >= version
}
