/*
 * Decides which remotely announced tasks are due to run, and remembers when each task was last
 * processed, both in memory and through the data helper. An incoming list is merged into the
 * tracked list. The tasks that appear in the incoming list and are older than their maxAgeSec get
 * the current time as their timestamp. Only tasks processed within the last 50 days are then
 * stored. Tasks match by id alone, so a task that is sent again replaces its tracked copy but
 * keeps the tracked timestamp.
 */
package app.remote.task

import app.time.Clock
import com.tm.tracking.DataHelper

/**
 * This is threading safe only if used from 1 thread (it's synchronized anyway)
 */
class RemoteTaskManager(
        private val dataHelper: DataHelper
) {

    companion object {
        const val TASKS_LIMIT_DAYS = 50
    }

    private var tasks: MutableList<RemoteTask> = dataHelper.storedRemoteTaskIds

    /**
     * Limit to specified number of days
     */
    fun filterRecent(remoteTasks: List<RemoteTask>, days: Int): List<RemoteTask> {
        // The first operand is already Long, so for 50 days the product is 4,320,000,000 ms and
        // does not overflow Int.
        val diffMillis = days.toLong() * 24 * 60 * 60 * 1000
        val threshold = Clock.currentTimeMillis() - diffMillis

        return remoteTasks.filter { it.lastTimeProcessed >= threshold }
    }

    @Synchronized
    fun receiveTaskIds(receivedRemoteTasks: List<RemoteTask>): List<Long> {
        return processReceived(receivedRemoteTasks).map { it.id }
    }

    fun processReceived(receivedRemoteTaskIds: List<RemoteTask>): List<RemoteTask> {

        if (receivedRemoteTaskIds.isNotEmpty()) {
            mergeTasks(receivedRemoteTaskIds)

            val tasksToProcess = selectExpired(tasks, receivedRemoteTaskIds)

            // selectExpired returns the same objects held in tasks, so setting the timestamp here
            // also updates the tracked list that persistRecent writes.
            tasksToProcess.forEach { it.lastTimeProcessed = Clock.currentTimeMillis() }

            if (tasksToProcess.isNotEmpty()) {
                persistRecent(tasks)
            }

            return tasksToProcess
        } else {
// Received empty snapshot, do nothing
            return emptyList()
        }
    }

    private fun mergeTasks(list: List<RemoteTask>) {
        list.forEach {
// Only add returned list if not already contained
            if (!tasks.contains(it)) {
                tasks.add(it)
            } else {
                refreshTask(it)
            }
        }
    }

    private fun refreshTask(it: RemoteTask) {
// Take lastProcessed timestamp from tracked
        tasks.find { t -> t == it }?.let { confirmed ->
            tasks.remove(confirmed)
            // The incoming maxAgeSec and source take effect, the tracked processing time is kept,
            // and the task moves to the end of the list.
            tasks.add(it.copy(lastTimeProcessed = confirmed.lastTimeProcessed))
        }
    }

    private fun persistRecent(tasks: MutableList<RemoteTask>) {
// Limit data stored
        val recent = filterRecent(tasks, TASKS_LIMIT_DAYS)
        dataHelper.storeRemoteTaskIds(recent)
    }

    private fun selectExpired(tracked: List<RemoteTask>, latest: List<RemoteTask>) =
            tracked
                    .filter {
                        // With maxAgeSec 30 and a last processing time of 1,000,000 ms, the task
                        // is due once the clock reaches 1,030,000 ms. A parsed task has a
                        // timestamp of 0, so it is due at once.
                        Clock.currentTimeMillis() - it.lastTimeProcessed >= it.maxAgeSec * 1000
                                && latest.contains(it) }

}
