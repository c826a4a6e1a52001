/*
 * Converts between TaskDataUsage and TaskStatsTableRow. Long counters and byte totals are stored
 * as strings, and the network generation is stored as its enum name. Reading parses both back. A
 * null input gives null in either direction.
 */
package com.raltatia

import com.raltatia.sdk.domain.network.NetworkGenerationType

class TaskDataUsageMapper : DataMapper<TaskStatsTableRow, TaskDataUsage> {
    override fun toRow(item: TaskDataUsage?): TaskStatsTableRow? {
        // rowId -1 marks a row that is not yet stored. TaskDataUsageRepository removes the id
        // column before inserting, and it replaces consumption_date with the start of the day.
        return item?.let { taskDataUsage ->
            TaskStatsTableRow(
                rowId = -1,
                taskName = taskDataUsage.taskName,
                networkType = taskDataUsage.networkType,
                networkConnectionType = taskDataUsage.networkConnectionType,
                networkGeneration = taskDataUsage.networkGeneration.name,
                consumptionForDay = taskDataUsage.consumptionForDay.toString(),
                foregroundExecutionCount = taskDataUsage.foregroundExecutionCount,
                backgroundExecutionCount = taskDataUsage.backgroundExecutionCount,
                foregroundDataUsage = taskDataUsage.foregroundDataUsage.toString(),
                backgroundDataUsage = taskDataUsage.backgroundDataUsage.toString(),
                foregroundDownloadDataUsage = taskDataUsage.foregroundDownloadDataUsage.toString(),
                backgroundDownloadDataUsage = taskDataUsage.backgroundDownloadDataUsage.toString(),
                foregroundUploadDataUsage = taskDataUsage.foregroundUploadDataUsage.toString(),
                backgroundUploadDataUsage = taskDataUsage.backgroundUploadDataUsage.toString()
            )
        }
    }

    /**
     * rowId is not carried into the model. Every numeric string is parsed with toLong, which
     * throws NumberFormatException on non-numeric text because nothing here catches it.
     */
    override fun toModel(row: TaskStatsTableRow?): TaskDataUsage? {
        return row?.let { taskStatsTableRow ->
            TaskDataUsage(
                taskName = taskStatsTableRow.taskName,
                networkType = taskStatsTableRow.networkType,
                networkConnectionType = taskStatsTableRow.networkConnectionType,
                networkGeneration = try {
                    // first throws when no constant has the stored name, and the catch then maps
                    // that row to UNKNOWN instead of failing the whole read.
                    NetworkGenerationType.values().first { it.name == taskStatsTableRow.networkGeneration }
                } catch (exception: Exception) {
                    NetworkGenerationType.UNKNOWN
                },
                consumptionForDay = taskStatsTableRow.consumptionForDay.toLong(),
                foregroundExecutionCount = taskStatsTableRow.foregroundExecutionCount,
                backgroundExecutionCount = taskStatsTableRow.backgroundExecutionCount,
                foregroundDataUsage = taskStatsTableRow.foregroundDataUsage.toLong(),
                backgroundDataUsage = taskStatsTableRow.backgroundDataUsage.toLong(),
                foregroundDownloadDataUsage = taskStatsTableRow.foregroundDownloadDataUsage.toLong(),
                backgroundDownloadDataUsage = taskStatsTableRow.backgroundDownloadDataUsage.toLong(),
                foregroundUploadDataUsage = taskStatsTableRow.foregroundUploadDataUsage.toLong(),
                backgroundUploadDataUsage = taskStatsTableRow.backgroundUploadDataUsage.toLong()
            )
        }
    }
}
