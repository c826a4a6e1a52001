/*
 * Holds one endpoint's latency results. Every field is nullable and defaults to null, so any
 * subset can be built by name.
 */
package com.raltatia

data class LatencyResultItem constructor(
    val endpointName: String? = null,
    val endpointUrl: String? = null,
    val hostname: String? = null,
    val mean: Float? = null,
    val median: Float? = null,
    val min: Int? = null,
    val max: Int? = null,
    val nr: Int? = null,
    val full: String? = null,
    val ip: String? = null,
    val success: Float? = null,
    val results: String? = null
)
