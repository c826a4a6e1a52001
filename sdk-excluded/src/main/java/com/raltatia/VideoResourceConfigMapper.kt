/*
 * Converts lists of VideoResourceConfig to and from JSON arrays of objects with probability,
 * quality, resource and routine keys. Both directions report a JSONException to the crash reporter
 * and return an empty result instead of throwing. Output from toJsonArray holds every key that
 * parseVideoResources reads.
 */
package com.raltatia

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VideoResourceConfigMapper(
    private val crashReporter: CrashReporter
) {
    /**
     * Parsing is all or nothing: one bad element makes the whole call return an empty list, not
     * the entries read before it.
     */
    fun parseVideoResources(input: JSONArray): List<VideoResourceConfig> =
        try {
            val videoResources = mutableListOf<VideoResourceConfig>()

            (0 until input.length()).forEach { index ->
                val jsonVideoResource = input.getJSONObject(index)
                // Probability is the only optional key; a missing or non-numeric value becomes 0.
                val probability = jsonVideoResource.optInt("probability", 0)
                // The three string keys are required, and getString throws JSONException when any
                // one of them is absent.
                val quality = jsonVideoResource.getString("quality")
                val resource = jsonVideoResource.getString("resource")
                val routine = jsonVideoResource.getString("routine")
                videoResources.add(
                    VideoResourceConfig(
                        probability = probability,
                        quality = quality,
                        resource = resource,
                        routine = routine
                    )
                )
            }

            videoResources
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            emptyList()
        }

    /**
     * Writes one object per config, in list order, so an empty list yields an empty array.
     */
    fun toJsonArray(input: List<VideoResourceConfig>): JSONArray {
        return try {
            JSONArray().also {
                input.forEach { videoResourceConfig ->
                    it.put(JSONObject().apply {
                        put("probability", videoResourceConfig.probability)
                        put("quality", videoResourceConfig.quality)
                        put("resource", videoResourceConfig.resource)
                        put("routine", videoResourceConfig.routine)
                    })
                }
            }
        } catch (e: JSONException) {
            crashReporter.reportException(e)
            JSONArray()
        }
    }
}
