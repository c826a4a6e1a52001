package com.raltatia

/**
 * Generic place for all the settings related to the background-jobs
 */
internal data class BackgroundConfig constructor(
        val is5gFieldsCollectionEnabled: Boolean,
        val regexNrState: String,
        val ipCollectionEnabled: Boolean,
        val ipLookupUrl: String,
        val maxReportsPerUpload: Int,
        val targetDtDeltaInterval: Int,
        val cellInfoUpdaterMethod: Int,
        val ipFreshnessTimeMs: Long,
        val storeResultsForMaxMs: Long
) {
    /**
     * Empty companion so companion extension functions can be declared on this type.
     */
    companion object
}
