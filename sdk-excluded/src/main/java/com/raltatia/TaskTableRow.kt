/*
 * Flat record of one task. It holds the task's id, name and data endpoint, and its triggers and
 * jobs as strings. It also holds delay, repeat and spacing timings, execution counters and
 * timestamps, a state string, and boolean flags for backoff, rescheduling, manual execution,
 * consent, pipeline scheduling, network intensity and cross-task delay.
 */
package com.raltatia

import com.raltatia.sdk.domain.schedule.ScheduleType

internal data class TaskTableRow(
        val id: Long,
        val name: String,
        val dataEndpoint: String,
        val executeTriggers: String,
        val interruptionTriggers: String,
        val initialDelay: Long,
        val repeatPeriod: Long,
        val spacingDelay: Long,
        val repeatCount: Int,
        val jobs: String,
        val scheduleType: ScheduleType,
        val timeAdded: Long,
        val startingExecuteTime: Long,
        val lastSuccessfulExecuteTime: Long,
        val scheduleTime: Long,
        val currentExecuteCount: Int,
        val state: String,
        val backoffEnabled: Boolean,
        val rescheduleForTriggers: Boolean,
        val manualExecution: Boolean,
        val consentRequired: Boolean,
        val isScheduledInPipeline: Boolean,
        val isNetworkIntensive: Boolean,
        val rescheduleOnFailFromThisTaskOnwards: String,
        val useCrossTaskDelay: Boolean
)
