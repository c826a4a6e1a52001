/*
 * Resets monitoring state by category, with each category chosen either by a configuration flag
 * or, when runAll is true, forced on. Each category method first resets the live component through
 * the listener (skipped when the listener is null) and then clears the matching stored data in
 * dataHelper. Coverage only clears stored data. The cache category calls CacheStore.clear()
 * directly instead of a helper.
 */
package com.tm.monitoring

import com.tm.tracking.DataHelper
import sdk.core.cache.store.CacheStore
import sdk.core.storage.prefs.PrefsUtils
import app.prefs.PushIdentityPrefs

@Suppress("TooManyFunctions")
internal class MonitoringTaskRunner(private val listener: MonitoringController?, private val dataHelper: DataHelper) {

    fun runEnabledTasks(runAll: Boolean) {
        // Nothing runs when no configuration is available. An exception in any step goes to
        // MonitoringCore.handleException and skips every later step, so the order of these blocks
        // decides what still gets cleared.
        MonitoringCore.getTMConfiguration()?.let { config ->
            try {
                if(runAll || config.isPrimaryResetEnabled()) {
                    runPrimaryTasks()
                }
                if(runAll || config.isLocationResetEnabled()) {
                    runLocationTasks()
                }
                if(runAll || config.isNetworkResetEnabled()) {
                    runNetworkTasks()
                }
                if(runAll || config.isCoverageResetEnabled()) {
                    runCoverageTasks()
                }
                if(runAll || config.isCacheResetEnabled()) {
                    CacheStore.clear()
                }
                if(runAll || config.isStorageResetEnabled()) {
                    runStorageTasks()
                }
                if(runAll || config.isSignalResetEnabled()) {
                    runSignalTasks()
                }
                if(runAll || config.isSessionResetEnabled()) {
                    runSessionTasks()
                }

                // Status, service and traffic are reset only in flag-driven runs, so a runAll =
                // true call never touches them.
                if(!runAll) {
                    if(config.isStatusResetEnabled()) {
                        runStatusTasks()
                    }
                    if(config.isServiceResetEnabled()) {
                        runServiceTasks()
                    }
                    if(config.isTrafficResetEnabled()) {
                        runTrafficTasks()
                    }
                }

                // Saving the configuration and resetting the push identity IDs also happen only in
                // flag-driven runs, after every reset above has succeeded.
                if(!runAll) {
                    PrefsUtils.saveConfig(config)
                    PushIdentityPrefs.resetIds()
                }
            }
            catch (e: Exception) { MonitoringCore.handleException(e) }
        }
    }

    private fun runStorageTasks() {
        listener?.resetStorage()
        dataHelper.clearStorageData()
    }

    private fun runStatusTasks() {
        MonitoringCore.getInstance().getStatusTracker().reset()
        dataHelper.clearStatusData()
    }

    private fun runTrafficTasks() {
        listener?.getTrafficMonitor()?.reset()
        dataHelper.clearTrafficData()
    }

    private fun runServiceTasks() {
        listener?.getServiceMonitor()?.getServiceStats()?.reset()
        dataHelper.clearServiceData()
    }

    fun runPrimaryTasks() {
        listener?.resetPrimary()
        dataHelper.clearPrimaryData()
        dataHelper.clearPrimaryHistory()
    }

    /**
     * The listener is told about the location reset only after the stored location data has been
     * cleared.
     */
    fun runLocationTasks() {
        listener?.getLocationTracker()?.reset()
        dataHelper.clearLocationData()
        listener?.onLocationDataReset()
    }

    fun runSignalTasks() {
        listener?.resetSignal()
        dataHelper.clearSignalData()
    }

    fun runNetworkTasks() {
        listener?.resetNetwork()
        dataHelper.clearNetworkData()
    }

    fun runCoverageTasks() {
        dataHelper.clearCoverageData()
    }

    fun runSessionTasks() {
        listener?.getSessionTracker()?.reset()
        dataHelper.clearSessionData()
    }
}
