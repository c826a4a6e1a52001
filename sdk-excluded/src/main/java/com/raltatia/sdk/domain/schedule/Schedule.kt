/*
 * Holds one job's timing and run settings as an immutable parcelable value, changed by copy;
 * derived properties choose the next delay and flag short one-off jobs.
 */
package com.raltatia.sdk.domain.schedule

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Schedule(
    val scheduleType: ScheduleType = ScheduleType.FIXED_WINDOW,
    val timeAddedInMillis: Long = -1,
    val initialDelayInMillis: Long = 0,
    val repeatPeriodInMillis: Long = 0,
    val repeatCount: Int = 0,
    val startingExecutionTime: Long = -1,
    val lastSuccessfulExecutionTime: Long = -1,
    val scheduleExecutionTime: Long = -1,
    val spacingDelayInMillis: Long = 0,
    val currentExecutionCount: Int = 0,
    val backoffEnabled: Boolean = false,
    val rescheduleForTriggers: Boolean = false,
    val manualExecution: Boolean = false,
    val consentRequired: Boolean = true
) : Parcelable {

    companion object {
        /**
         * Every field keeps its default except consentRequired, which is turned off here;
         * MANUAL_EXECUTION copies this value and sets manualExecution.
         */
        val DEFAULT = Schedule(consentRequired = false)
        val MANUAL_EXECUTION = DEFAULT.copy(manualExecution = true)
    }

    /**
     * -1 means unset, so any time from 0 up counts.
     */
    val hasStartingExecutionTime get() = startingExecutionTime > -1

    // The first execution waits for the initial delay, later ones for the repeat period.
    val effectiveDelayInMillis
        get() = when (currentExecutionCount) {
            0 -> initialDelayInMillis
            else -> repeatPeriodInMillis
        }

    /**
     * Needs both delays under 30 seconds and repeatCount exactly -1; a repeatCount of 0 or more
     * gives false.
     */
    val isShortOneOff
        get() = initialDelayInMillis < 30_000 &&
            repeatPeriodInMillis < 30_000 &&
            repeatCount == -1
}
