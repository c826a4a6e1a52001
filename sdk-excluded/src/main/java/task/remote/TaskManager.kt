package task.remote

import app.common.JsonUtil
import app.prefs.AutoTestPrefs
import app.storage.TaskStore
import app.threading.TaskExecutor2
import com.tm.monitoring.MonitoringCore
import com.tm.monitoring.TMEvent
import com.tm.monitoring.TMEvent.EventType
import com.tm.task.model.AutoTestTask
import com.tm.task.model.DeleteTask
import com.tm.task.model.Task
import com.tm.task.model.Task.TaskType

/**
 * Fetches a task file, parses it, then runs or stores each task. Loading and storing happen on
 * TaskExecutor2.
 */
class TaskManager(private val repository: TaskSource) {

    private class RefreshRunnable : Runnable {
        override fun run() {
            MonitoringCore.getInstance().taskRefresher.refresh()
        }
    }

    fun processQueue() {
        TaskExecutor2.get().execute(RefreshRunnable())
    }

    /**
     * Load the task file on a separate thread, with the supplied [id].
     *
     * @param id a task file's ID to fetch
     * @see .loadRemoteTask
     */
    fun loadTaskAsync(id: Long) {
        // Errors are logged inside loadRemoteTask, never thrown to the caller.
        TaskExecutor2.get().execute(Runnable { loadRemoteTask(id) })
    }

    /**
     * Non-persistent tasks run synchronously on this thread before the persistent ones are queued
     * for storage.
     */
    private fun dispatchTasks(tasks: List<Task>) {
        // Tasks that are not persistent are executed right away based on their type
        val deferredTasks = selectDeferred(tasks)
        //execute deferred tasks
        for (t in deferredTasks) {
            executeTask(t)
        }
        // Persistent tasks are stored and picked up by the task refresher
        val runnable = selectRunnable(tasks)
        // When no task is persistent, nothing is stored and no refresh is triggered.
        if (runnable.isNotEmpty()) {
            postTasks(runnable)
        }
    }

    private fun selectRunnable(tasks: List<Task>): List<Task> {
        return tasks.filter { task -> task.isPersistent }
    }

    private fun selectDeferred(tasks: List<Task>): List<Task> {
        return tasks.filter { task -> !task.isPersistent  }
    }

    /**
     * Loads a task file. The tasks in the file are split in two different categories
     * "deferred" and "runnable". Deferred tasks are executed right away based on
     * their type. Runnable tasks are stored and picked up by the task refresher.
     *
     * @param id a task file ID that will be used to build the URL to download it from.
     */
    private fun loadRemoteTask(id: Long) {
        val bytes = repository.fetchTaskBytes(id)
        // A null or empty download is logged with its id.
        if (bytes != null && bytes.isNotEmpty()) {
            // Parsing finishes before any dispatch, so a parse error runs nothing. An exception
            // during dispatch leaves earlier tasks already executed.
            try {
                val tasksJson = JsonUtil.toJsonObject(bytes)
                val parser = TaskParser()
                val tasks = parser.parseTasks(tasksJson)
                dispatchTasks(tasks)
            } catch (ex: Exception) {
                // Report the error if it can't load the content
                MonitoringCore.logError(ex)
            }
        } else {
            MonitoringCore.logError(Exception("Could not load task from remote server. [id=$id]"))
        }
    }

    /**
     * Executes a single task based on the task's type.
     *
     * @param t a task object
     */
    private fun executeTask(t: Task) {
        // Any other type, such as a connection test, does nothing when it reaches here.
        when (t.taskType) {
            // A task of this type that isn't a DeleteTask throws ClassCastException, which
            // loadRemoteTask catches.
            TaskType.DeleteTask -> recordDeleteTask(t as DeleteTask)
            TaskType.EventTask -> handleTimeEvent(t)
            TaskType.AutoTestTask -> reportAutoTest(t as AutoTestTask)
            else -> {
            }
        }
    }

    private fun postTasks(tasks: List<Task>) {
        TaskExecutor2.get().execute(Runnable {
            // Stores first, so the refresh already sees the new tasks.
            TaskStore.store(tasks)
            MonitoringCore.getInstance().taskRefresher.refresh()
        })
    }

    /**
     * Record a Delete task
     *
     * @param task a task object
     */
    private fun recordDeleteTask(task: DeleteTask?) {
        if (task == null) {
            return
        }
        MonitoringCore.getDeleteRecorder().record(task.type, task.name, task.id, task.startLong, task.endLong, task.state)
    }

    /**
     * Submits a time event when the task's rule is of the time event type.
     *
     * @param task a task object
     */
    fun handleTimeEvent(task: Task) {
        // Compares against the numeric value as a string. A rule parsed from an empty object has
        // type "" and never matches.
        if (task.rule?.type == EventType.TIME_EVENT.value.toString()) {
            val tmEvent = TMEvent(EventType.TIME_EVENT)
            MonitoringCore.getInstance().submitEvent(tmEvent)
        }
    }

    fun reportAutoTest(taskConfig: AutoTestTask) {
        if (taskConfig.config != null) {
            val hasPermission = MonitoringCore.getPermissionModule().isAllowed
            val autoTestOptInEnabled = AutoTestPrefs.hasAutoTestOptIn2()

            // Permission and opt-in are both required. Otherwise the task is dropped and not
            // retried.
            if (hasPermission && autoTestOptInEnabled) {
                val scheduler = MonitoringCore.getMeasurementModule()?.scheduler
                // An absent measurement module or scheduler also means nothing is scheduled.
                if (scheduler != null) {
                    scheduler.schedule(taskConfig.config)
                }
            }
        }
    }
}
