/*
 * Defines the APP_LIFECYCLE trigger, which is enabled while the lifecycle data source's state is
 * foreground or visible.
 */
package com.raltatia

import com.raltatia.sdk.domain.trigger.TriggerType

class AppLifecycleTrigger(private val dataSource: LifecycleDataSource) : DataTrigger(dataSource) {
    override val type: TriggerType = TriggerType.APP_LIFECYCLE

    /**
     * Either flag being true is enough; the trigger is disabled only when both are false.
     */
    override fun isEnabled(): Boolean =
        dataSource.state.run { isForeground || isVisible }
}
