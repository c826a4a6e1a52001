/*
 * Accumulates data usage per task, network type, connection type, generation and calendar day. The
 * consumption timestamp is cut to local midnight and used as part of the lookup key. A matching
 * row has its counters and byte totals added to and is updated; otherwise a new row is inserted.
 * Every save ends by trimming the table to at most 730 rows.
 */
package com.raltatia

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TaskDataUsageRepository(
    private var dataSource: DataSource,
    private val mapper: DataMapper<TaskStatsTableRow, TaskDataUsage>,
    private val taskStatsTable: DatabaseTable<TaskStatsTableRow>
) : DataUsageSaver {

    override fun saveDataUsage(taskDataUsage: TaskDataUsage) {
        val calendar = GregorianCalendar().apply {
            time = Date(taskDataUsage.consumptionForDay)
        }
        // Start of the consumption day
        val consumptionDate = GregorianCalendar().apply {
            // clear() zeroes the hour, minute, second and millisecond fields. For example, a save
            // at 15:30 and one at 09:10 on the same day produce the same key. Without it, the
            // current time of day would leak into the key.
            clear()
            set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
        }.timeInMillis

        // All key columns are compared as strings, so the day value must match how
        // consumption_date was stored. When several rows match, only the first is updated.
        val loadedTaskStats = dataSource.query(
            taskStatsTable,
            listOf(
                "task_name",
                "network_type",
                "network_connection_type",
                "network_generation",
                "consumption_date"
            ),
            listOf(
                taskDataUsage.taskName,
                taskDataUsage.networkType.toString(),
                taskDataUsage.networkConnectionType.toString(),
                taskDataUsage.networkGeneration.toString(),
                consumptionDate.toString()
            )
        ).firstOrNull()

        if (loadedTaskStats != null) {
            val loadedTaskStatsUpdate = loadedTaskStats.let {
                // Each saved usage counts as one foreground or one background execution
                val newExecutionCountFG =
                    if (taskDataUsage.foregroundExecutionCount > 0) it.foregroundExecutionCount + 1
                    else it.foregroundExecutionCount

                // The execution count goes up by exactly one whatever the incoming counts are. For
                // example, an incoming foreground count of 2 adds one foreground run, while an
                // incoming 0 adds one background run.
                val newExecutionCountBG =
                    if (taskDataUsage.foregroundExecutionCount > 0) it.backgroundExecutionCount
                    else it.backgroundExecutionCount + 1

                // Stored totals are parsed from strings, and a non-numeric stored value throws
                // here.
                val newForegroundDataUsage =
                    it.foregroundDataUsage.toLong() + taskDataUsage.foregroundDataUsage

                val newBackgroundDataUsage =
                    it.backgroundDataUsage.toLong() + taskDataUsage.backgroundDataUsage

                val newForegroundDataUploadUsage =
                    it.foregroundUploadDataUsage.toLong() + taskDataUsage.foregroundUploadDataUsage

                val newBackgroundDataUploadUsage =
                    it.backgroundUploadDataUsage.toLong() + taskDataUsage.backgroundUploadDataUsage

                val newForegroundDataDownloadUsage =
                    it.foregroundDownloadDataUsage.toLong() + taskDataUsage.foregroundDownloadDataUsage

                val newBackgroundDataDownloadUsage =
                    it.backgroundDownloadDataUsage.toLong() + taskDataUsage.backgroundDownloadDataUsage

                // Arguments are positional, with download before upload. The key fields and rowId
                // come from the stored row, and the date is rewritten as the normalized day.
                TaskStatsTableRow(
                    it.rowId,
                    it.taskName,
                    it.networkType,
                    it.networkConnectionType,
                    it.networkGeneration,
                    consumptionDate.toString(),
                    newExecutionCountFG,
                    newExecutionCountBG,
                    newForegroundDataUsage.toString(),
                    newBackgroundDataUsage.toString(),
                    newForegroundDataDownloadUsage.toString(),
                    newBackgroundDataDownloadUsage.toString(),
                    newForegroundDataUploadUsage.toString(),
                    newBackgroundDataUploadUsage.toString()
                )
            }
            dataSource.update(
                taskStatsTable, taskStatsTable.toContentValues(loadedTaskStatsUpdate),
                loadedTaskStatsUpdate.rowId
            )
        } else {
            // A new row takes the incoming counts as they are, not plus one.
            val taskStatsTableRow = mapper.toRow(taskDataUsage)

            if (taskStatsTableRow != null) {
                val cv = taskStatsTable.toContentValues(taskStatsTableRow).apply {
                    // The mapper stored the raw timestamp, so the day start replaces it. Removing
                    // id lets the database assign one instead of -1.
                    put("consumption_date", consumptionDate)
                    remove("id")
                }
                dataSource.insert(taskStatsTable, cv)
            }
        }
        deleteOldRows()
    }

    private fun deleteOldRows() {
        val allRows = dataSource.queryAll(taskStatsTable)

        val allRowIds = allRows.map {
            it.rowId
        }

        // For example, 735 rows give 5, and the first 5 ids, in the order queryAll returns them,
        // are deleted.
        val thresholdCount = allRowIds.size - 730
        if (thresholdCount > 0) {
            dataSource.deleteByIds(
                taskStatsTable,
                allRowIds.take(thresholdCount)
            )
        }
    }
}
