/*
 * Bundles a ContentResolver with the DeviceSdk it goes with.
 */
package com.raltatia

import android.content.ContentResolver

class ContentResolverHolder(
    val contentResolver: ContentResolver,
    val deviceSdk: DeviceSdk
)
