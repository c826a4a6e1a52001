/*
 * Stores tasks in two tables, scheduled and currently running, through a data source, mapping rows
 * to tasks and back. It also keeps the last intensive run time in a key-value store. Removal,
 * presence checks and lookups match rows by task name. Construction empties the running table and
 * moves started scheduled rows back to waiting, so no state from before construction stays marked
 * as running. Each table access holds the data source's monitor; Kotlin's synchronized is
 * reentrant, so methods that call each other under the lock do not deadlock.
 */
package com.raltatia

import com.raltatia.sdk.domain.scheduling.ScheduledTaskState

internal class TaskRepository(
    private val dataSource: DataSource,
    private val taskMapper: DataMapper<TaskTableRow, Task>,
    private val currentlyRunningTasksTable: DatabaseTable<TaskTableRow>,
    private val scheduledTasksTable: DatabaseTable<TaskTableRow>,
    private val keyValueRepository: KeyValueStore
) : TaskRepository2 {

    init {
        initTables()
    }

    override fun saveLastIntensiveTaskRunTime(timeMs: Long) = keyValueRepository.saveLong(
        "last_intensive_task_run_time",
        timeMs
    )

    override fun getScheduledTasks(): List<Task> = synchronized(dataSource) {
        dataSource.query(scheduledTasksTable)
            .map(taskMapper::map)
    }

    override fun getScheduledTaskCount(): Int = synchronized(dataSource) {
        dataSource.count(scheduledTasksTable)
    }

    override fun getLastIntensiveTaskRunTime(): Long = keyValueRepository.loadLong(
        "last_intensive_task_run_time",
        0
    )

    /**
     * Deletes every scheduled row with this task's name and returns the count from the delete.
     */
    override fun removeScheduledTask(task: Task): Int {
        return synchronized(dataSource) {
            dataSource.delete(scheduledTasksTable, "name", listOf(task.name))
        }
    }

    /**
     * Deleting and then inserting under one lock keeps a single scheduled row per name, as long as
     * adds go through here or updateTask.
     */
    override fun addScheduledTask(task: Task): Long {
        return synchronized(dataSource) {
            removeScheduledTask(task)
            dataSource.insert(scheduledTasksTable, scheduledTasksTable.toContentValues(taskMapper.reverseMap(task)))
        }
    }

    override fun markScheduled(task: Task): Task {
        return updateScheduleInPipelineFlag(task = task, isScheduledInPipeline = true)
    }

    override fun removeCurrentlyRunningTask(task: Task): Int {
        return synchronized(dataSource) {
            dataSource.delete(currentlyRunningTasksTable, "name", listOf(task.name))
        }
    }

    /**
     * Uses the same replace-by-name step as addScheduledTask.
     */
    override fun updateTask(task: Task): Long {
        return synchronized(dataSource) {
            removeScheduledTask(task)
            dataSource.insert(scheduledTasksTable, scheduledTasksTable.toContentValues(taskMapper.reverseMap(task)))
        }
    }

    override fun isScheduled(task: Task): Boolean {
        return isTaskPresentInTable(task = task, table = scheduledTasksTable)
    }

    override fun isCurrentlyRunning(task: Task): Boolean {
        return isTaskPresentInTable(task = task, table = currentlyRunningTasksTable)
    }

    /**
     * Loads the whole table and compares names, so the cost grows with the table's size.
     */
    private fun isTaskPresentInTable(task: Task, table: DatabaseTable<TaskTableRow>): Boolean {
        return synchronized(dataSource) {
            val taskIsPresent = dataSource.query(table)
                .any { it.name == task.name }
            return@synchronized taskIsPresent
        }
    }

    /**
     * A task that lists the trigger in both its execute and interruption triggers counts twice.
     * For example, task A (execute only) and task B (execute and interruption) give 2 + 1 = 3.
     */
    private fun countTasksWithTrigger(
        tasks: List<Task>,
        trigger: DataTrigger
    ): Int {
        return synchronized(dataSource) {
            tasks.count { task -> trigger in task.executeTriggers }
                .plus(other = tasks.count { task -> trigger in task.interruptionTriggers })
        }
    }

    /**
     * Adds up matches over the running and the scheduled tasks, so a task present in both tables
     * counts in each.
     */
    override fun countTasksForTrigger(trigger: DataTrigger): Int {
        return synchronized(dataSource) {
            countTasksWithTrigger(tasks = getCurrentlyRunningTasks(), trigger = trigger)
                .plus(countTasksWithTrigger(tasks = getScheduledTasks(), trigger = trigger))
        }
    }

    /**
     * Called only from initTables, which already holds the data source lock.
     */
    private fun resetStartedTasks() {
        val startedTasks = dataSource.select(
            tableName = scheduledTasksTable,
            columnNames = listOf("state"),
            columnValues = listOf(ScheduledTaskState.STARTED.name)
        )

        startedTasks.forEach { row ->
            val newRow = row.copy(state = ScheduledTaskState.WAITING_FOR_TRIGGERS.name)
            dataSource.update(
                table = scheduledTasksTable,
                contentValues = scheduledTasksTable.toContentValues(newRow),
                itemId = newRow.id
            )
        }
    }

    private fun initTables() {
        synchronized(dataSource) {
            dataSource.deleteAll(currentlyRunningTasksTable)
            resetStartedTasks()
        }
    }

    override fun getCurrentlyRunningTasks(): List<Task> {
        return synchronized(dataSource) {
            dataSource.query(currentlyRunningTasksTable)
                .map(taskMapper::map)
        }
    }

    fun getScheduledTask(task: Task): Task? = synchronized(dataSource) {
        dataSource
            .select(
                tableName = scheduledTasksTable,
                columnNames = listOf("name"),
                columnValues = listOf(task.name)
            )
            .firstOrNull()
            ?.let(taskMapper::map)
    }

    override fun addCurrentlyRunningTask(task: Task): Long {
        return synchronized(dataSource) {
            // Only the stored copy is marked STARTED; the passed task keeps its own state.
            val taskRow = task.copy(state = ScheduledTaskState.STARTED)
            val taskRowContentValues = currentlyRunningTasksTable.toContentValues(taskMapper.reverseMap(taskRow))
            dataSource.insert(currentlyRunningTasksTable, taskRowContentValues)
        }
    }

    /**
     * Looks up by id, not by name. It returns -1 when no scheduled row has that id.
     */
    override fun getExecutionCount(task: Task): Int {
        return synchronized(dataSource) {
            val row = dataSource
                .getById(tableName = scheduledTasksTable, tableId = task.id)
            return@synchronized row?.currentExecuteCount ?: -1
        }
    }

    override fun markUnscheduled(task: Task): Task {
        return updateScheduleInPipelineFlag(task, false)
    }

    /**
     * Acts only when a scheduled row with the task's name exists. Then the passed task, with the
     * flag changed, overwrites the row at the passed task's id and is returned. Otherwise nothing
     * is written and the task comes back unchanged.
     */
    private fun updateScheduleInPipelineFlag(task: Task, isScheduledInPipeline: Boolean): Task {
        synchronized(dataSource) {
            return getScheduledTask(task)?.let {
                val updatedTask = task.copy(isScheduledInPipeline = isScheduledInPipeline)
                val updatedRow = taskMapper.reverseMap(updatedTask)
                dataSource
                    .update(
                        table = scheduledTasksTable,
                        contentValues = scheduledTasksTable.toContentValues(updatedRow),
                        itemId = updatedRow.id
                    )
                updatedTask
            } ?: task
        }
    }
}
