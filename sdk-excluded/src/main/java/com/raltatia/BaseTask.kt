package com.raltatia

import com.raltatia.sdk.domain.task.TaskStatus
import java.io.IOException
import kotlin.math.abs
import kotlin.random.Random
import org.json.JSONException

/**
 * State goes from READY to STARTED, then to FINISHED, STOPPED or ERROR. Only start and stop notify
 * the listener.
 */
abstract class BaseTask(
    private val jobIdFactory: JobIdFactory
) {

    var taskName: String? = null
    val taskNameOrDefault: String
        get() = taskName ?: "unknown_task_name"

    lateinit var taskConfig: TaskConfig

    private var isForeground: Boolean = false

    /** task module listener */
    var listener: TaskListener? = null

    /** task state */
    var state = TaskStatus.READY
        private set

    private var jobId = -1L

    private var timestamp = -1L

    abstract fun getTaskType(): String

    private var dataEndpoint: String = ""

    /** called when task starts and it marks it as STARTED
     * @param taskName - task name
     */
    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    open fun start(
        timestamp: Long,
        taskName: String,
        dataEndpoint: String,
        isForeground: Boolean,
    ) {
        state = TaskStatus.STARTED
        this.timestamp = timestamp
        this.taskName = taskName
        this.dataEndpoint = dataEndpoint
        this.isForeground = isForeground
        listener?.onStart(getTaskType())
    }

    /** called when task finishes and it marks it as FINISHED
     * @param taskName - task name
     */
    open fun finish(timestamp: Long, taskName: String) {
        this.timestamp = timestamp
        this.taskName = taskName
        state = TaskStatus.FINISHED
    }

    /** called when task is stopped and it marks it as STOPPED
     * @param taskName - task name
     */
    open fun stop(timestamp: Long, taskName: String) {
        this.timestamp = timestamp
        this.taskName = taskName
        state = TaskStatus.STOPPED
        listener?.onStop(getTaskType())
        // Dropped after onStop, so this task sends no further callbacks to the old listener.
        listener = null
    }

    /** called when task errors and it marks it as ERROR
     * @param taskName - task name
     */
    open fun onError(timestamp: Long, taskName: String) {
        this.timestamp = timestamp
        this.taskName = taskName
        state = TaskStatus.ERROR
    }

    /**
     * Generated on the first call and then reused, so every later call returns the same id.
     */
    fun getJobId(): Long {
        if (jobId == -1L) jobId = abs(Random.nextLong())
        return jobId
    }
}
