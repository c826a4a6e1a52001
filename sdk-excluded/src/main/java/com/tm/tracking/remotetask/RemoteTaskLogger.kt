/*
 * Writes one JSON log line per remote task check into the MonitoringCore log named RemoteTaskLog.
 * The object registers itself as a Loggable the first time it is used, so the first log call also
 * performs the registration.
 */
package com.tm.tracking.remotetask

import com.tm.monitoring.Loggable
import com.tm.monitoring.MonitoringCore
import app.json.JsonMessage
import app.remote.task.RemoteTask
import sdk.core.time.Clock

object RemoteTaskLogger : Loggable{

    init {
        MonitoringCore.getInstance().registerLoggable(this)
    }

    @JvmStatic
    fun log(taskId: RemoteTask, processed: Boolean) {
        MonitoringCore.getInstance().appendLog(
            "RemoteTaskLog",
            buildLogEntry(taskId, processed).toString()
        )
    }

    /**
     * The task's fields sit under the key e next to the current time, so each line shows when the
     * check ran and whether the task was processed.
     */
    private fun buildLogEntry(task: RemoteTask, processed: Boolean): JsonMessage =
        JsonMessage()
            .putObject(
                "e", JsonMessage()
                    .putTimestamp("ts", Clock.currentTimeMillis())
                    .putTimestamp("tsLastProc", task.lastTimeProcessed)
                    .putLong("maxAge", task.maxAgeSec)
                    .putLong("id", task.id)
                    .putBoolean("processed", processed)
                    .putString("source", task.source.value)
            )

    override fun getName(): String = "RemoteTaskLog"

    override fun getVersion(): String = "v{1}"

    override fun getLogType(): Loggable.LogType = Loggable.LogType.DEFAULT
}
