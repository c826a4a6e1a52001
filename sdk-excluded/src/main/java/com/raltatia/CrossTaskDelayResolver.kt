/*
 * Decides whether a task may run now because enough time has passed since the last run, by
 * checking configured cross-task delays. It acts only when the task is foreground, the incoming
 * state has ordinal 0 or 1, and the config lists at least one delay. For each delay it builds
 * triggers, asks the trigger checker whether the task can run, and compares the last run time plus
 * that delay with the clock. In every other case the input state is returned unchanged.
 */
package com.raltatia

import com.raltatia.sdk.domain.scheduling.SchedulingState

class CrossTaskDelayResolver(
    private val configRepository: ConfigRepository,
    private val triggerChecker: TriggerChecker,
    private val triggerFactory: TriggerFactory,
    private val taskRepository: TaskRepository2,
    private val dateTimeRepository: DateTimeRepository
) {

    fun resolveState(
        task: Task,
        state: SchedulingState
    ): SchedulingState {
        if (isCurrentTaskAndInputStateCorrect(task, state)) {
            val frequentTaskName = task.taskName
            // The last run time is read once, before the loop, and shared by every configured
            // delay.
            val frequentTaskLastRunTime = taskRepository.getLastRunTime()
            if (frequentTaskHasEnabledCrossTaskDelay()) {
                val crossTaskDelayList = configRepository.getConfig().crossTaskDelayConfig.crossTaskDelays
                crossTaskDelayList.forEach { crossTaskDelay ->
                    val crossTaskDelayTriggerList = triggerFactory.createTriggers(crossTaskDelay.triggerTypes)
                    val canExecute = triggerChecker.canExecute(
                        task.taskName,
                        crossTaskDelayTriggerList
                    )
                    if (canExecute) {
                        // Example: last run 1000 ms and delay 500 ms give 1500, so a clock at 1600
                        // returns the execute state.
                        val timeToExecute =
                            frequentTaskLastRunTime + crossTaskDelay.delayInMillis
                        val timeLeftToExecuteInMillis =
                            timeToExecute - System.currentTimeMillis()
                        val hasWaitedLongEnough =
                            System.currentTimeMillis() >= timeToExecute
                        if (hasWaitedLongEnough) {
                            // The first delay that is both allowed by its triggers and elapsed
                            // wins, and later delays are not checked.
                            return SchedulingState.EXECUTE_IMMEDIATELY_IGNORE_DELAY
                        }
                    }
                }
                // Once the delay path is entered, the input state is dropped even when no delay
                // matched.
                return SchedulingState.DO_NOTHING
            }
        }
        return state
    }

    /**
     * Only the first two constants of SchedulingState, by ordinal, are accepted as input here.
     */
    private fun isCurrentTaskAndInputStateCorrect(
        task: Task,
        state: SchedulingState
    ) = task.isForeground && (state.ordinal == 0 || state.ordinal == 1)

    private fun frequentTaskHasEnabledCrossTaskDelay() =
        configRepository.getConfig().crossTaskDelayConfig.crossTaskDelays.isNotEmpty()
}
