/*
 * Snapshot of a task's id, name and schedule, built directly from a Task.
 */
package com.raltatia

import com.raltatia.sdk.domain.schedule.Schedule

internal data class JobScheduleData(
    val id: Long,
    val name: String,
    val schedule: Schedule
) {
    constructor(task: Task) : this(task.getId(), task.getName(), task.getSchedule())
}
