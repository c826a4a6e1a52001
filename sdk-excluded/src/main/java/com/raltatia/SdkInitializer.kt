/*
 * Runs SDK start-up once. When the environment allows it and the shared isInitialised flag is
 * still false, it installs crash handling, stores the secret parsed from the key, starts the app,
 * restores running tasks and starts the data collectors. Every run then refreshes the config and
 * calls onReady, whether or not setup ran.
 */
package com.raltatia

import com.raltatia.sdk.domain.SdkEnvironment

internal class SdkInitializer(
    private val app: SdkContext,
    private val sdkKey: String,
    private val onReady: () -> Unit,
) : Runnable {
    override fun run() {
        val canRun = SdkEnvironment.canRun(app.context())
        val deviceIdMessage = "Device id on initialisation: ${app.deviceIdRepository().getDeviceId()}"
        // compareAndSet lets only the first run that sees false do the setup, even when runs
        // overlap.
        if (canRun && app.isInitialised.compareAndSet(false, true)) {
            val serviceLocator = ServiceLocator
            serviceLocator.crashReporter().setSdkKey(sdkKey)
            // An existing crash catcher is reused, so repeated setups share one instance.
            val crashCatcher = serviceLocator._crashCatcher
                ?: CrashCatcher(serviceLocator.crashReporter()).also { serviceLocator._crashCatcher = it }
            Thread.setDefaultUncaughtExceptionHandler(CrashCatcherExceptionHandler(crashCatcher))
            val apiSecret = serviceLocator.apiSecretParser().parse(sdkKey)
            serviceLocator.apiSecretRepository().save(apiSecret)
            this.app.configRepository()
            this.app.startUp()
            val taskScheduler = this.app.taskScheduler()
            // Reschedules the currently running tasks, read from the repository, while holding the
            // repository's monitor.
            synchronized(taskScheduler.taskRepository()) {
                taskScheduler.rescheduleTasks(taskScheduler.taskRepository().getCurrentlyRunningTasks(), false)
            }
            taskScheduler.applyScheduleConfig(taskScheduler.sdkContext.configRepository().getConfig().scheduleConfig)
            this.app.triggerMonitor().start()
            // Collectors start only when the required permissions are granted.
            if (this.app.permissionChecker().hasRequiredPermissions()) {
                this.app.dataCollectors().forEach { it.start() }
            }
        }
        this.app.configRepository().refreshConfig()
        this.onReady()
    }
}
