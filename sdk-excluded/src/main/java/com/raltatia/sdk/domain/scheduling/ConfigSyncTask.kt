package com.raltatia.sdk.domain.scheduling

import com.raltatia.ConfigRepository
import com.raltatia.DateTimeRepository
import com.raltatia.SyncError

/**
 * Base for a config keyed by configName. Subclasses supply the fetch, cancel and apply steps; this
 * class only decides when a refresh is due.
 */
abstract class ConfigSyncTask(private val configRepository: ConfigRepository, private val dateTimeRepository: DateTimeRepository)  {

    abstract val configName: String
    abstract val listener: SyncListener?

    abstract fun requestUpdate(reset: Boolean = true)

    abstract fun cancelUpdate()

    abstract fun applyConfig(json: String, forceReload: Boolean = false, immediate: Boolean = true)

    // An update is due when nothing is configured yet or the last update is at least a day old
    fun isUpdateDue(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastUpdate = currentTime - configRepository.getLastUpdateTime(configName)
        // 86400000 ms is 24 hours. The wall clock is used, so if it moves back, the difference is
        // negative and no update is due until a day passes.
        return !isConfigured() || timeSinceLastUpdate >= 86400000L
    }

    abstract fun isConfigured(): Boolean

    interface SyncListener {
        fun onComplete()
        fun onFailure(e: SyncError)

    }

}
