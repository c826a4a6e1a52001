/*
 * Builds one DailyResult on each run from Android build values, app and SDK versions, task
 * configuration, permission states, the roaming flag of the selected phone state and the ExoPlayer
 * version when that dependency is present. start does all the work synchronously. It calls the
 * base start, assembles the result, hands it to the listener, calls the base finish, and then
 * reports the job as finished.
 */
package com.raltatia

import android.os.Build
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.raltatia.sdk.common.job.JobType
import com.raltatia.sdk.data.task.dependency.Dependency

/**
 * This class represents a daily analytics collection task that gathers
 * information about the device, SDK, permissions and configuration of the library.
 */
internal class DailyAnalyticsTask(
    private val parentApplication: ApplicationInfo,
    private val deviceSdk: DeviceSdk,
    private val sdkIntVersion: Int,
    private val sdkVersionCode: String,
    private val dateTimeRepository: DateTimeRepository,
    private val telephonyFactory: TelephonyStateFactory,
    private val permissionChecker: PermissionChecker,
    private val dependencyVersion: DependenciesCheckerHolder,
    jobIdFactory: JobIdFactory
) : BaseTask(jobIdFactory) {
    /**
     * Assigned only inside start, so reading it before start has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dailyResult: DailyResult
    override val jobType: String = JobType.DAILY.name

    override fun start(t: Long, name: String, dataEndpoint: String, isForeground: Boolean) {
        super.start(t, name, dataEndpoint, isForeground)
        // Wall-clock time captured once and stored as timeOfResult.
        val timeOfResults = System.currentTimeMillis()
        // Looked up once per run, and only its isRoaming value is used below.
        val phoneState = telephonyFactory.findEnabledPhoneState()
        dailyResult = DailyResult(
            jobId = getJobId(),
            taskTimestamp = timestamp,
            taskName = name,
            taskType = jobType,
            dataEndpoint = this.dataEndpoint,
            timeOfResult = timeOfResults,
            appVersionCode = parentApplication.getAppVersionCode(),
            sdkVersionCode = sdkVersionCode,
            sdkVersionInt = sdkIntVersion,
            androidRelease = Build.VERSION.RELEASE,
            androidSdkInt = Build.VERSION.SDK_INT,
            appVersionCodeLong = parentApplication.getAppVersionCode(),
            taskTimeoutMs = taskConfig.f,
            collectionPeriodMs = taskConfig.c,
            packetTransmissionCount = taskConfig.d,
            packetTransmissionDelayMs = taskConfig.e,
            isDataRoamingEnabled = phoneState.isRoaming(),
            isPhoneStateGranted = permissionChecker.getPhoneStatePermissionStatus(),
            isCellInfoGranted = permissionChecker.getCellInfoPermissionStatus(),
            isLowAccuracyLocationGranted = permissionChecker.getCoarseLocationPermissionStatus(),
            isHighAccuracyLocationGranted = permissionChecker.getFineLocationPermissionStatus(),
            exoPlayerVersion = getExoPlayerVersion()
        )
        // The result is delivered before the base finish runs, and the finished callback comes
        // after it. With a null listener, both calls are skipped.
        listener?.onJobResult(
            jobType,
            dailyResult
        )
        super.finish(t, name)
        listener?.onJobFinished(jobType, dailyResult)
    }

    /**
     * Returns null when the EXOPLAYER dependency is reported unavailable or when any reflective
     * step throws, so a missing library never fails the task.
     */
    private fun getExoPlayerVersion(): String? {
        if (!dependencyVersion.dependenciesChecker.isDependencyAvailable(Dependency.EXOPLAYER)) return null
        try {
            val libraryInfoClass =
                Class.forName(ExoPlayerLibraryInfo::class.java.name)
            // VERSION is read by reflection. Field.get ignores its receiver for a static field,
            // and a lookup failure, an access failure or a non-String value ends in the catch
            // below.
            val versionField = libraryInfoClass.getDeclaredField("VERSION")
            return versionField[libraryInfoClass] as String
        } catch (ignored: Exception) {
        }
        return null
    }
}
