/*
 * Groups what a video test run needs: the test, its platform and resource, an optional URL format
 * and resource getter, and its length.
 */
package com.raltatia

internal data class VideoTestComponents(
    val videoTest: VideoTest,
    val platform: String,
    val resource: String,
    val urlFormat: String?,
    val resourceGetter: ResourceGetter?,
    val testLength: Long
)
