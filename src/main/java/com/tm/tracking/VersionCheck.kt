package com.tm.tracking

import sdk.core.platform.AndroidRE

/**
 * True when the device SDK level equals or exceeds version.
 */
fun isVersionAtLeast(version: Int): Boolean {
	return AndroidRE.getSdkVersion() >= version
}
