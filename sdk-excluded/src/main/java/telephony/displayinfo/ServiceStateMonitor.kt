/*
 * Turns telephony service-state changes into short JSON log entries for the monitoring core, along
 * two paths. ServiceStateMonitor keeps the last seen state itself. In onServiceStateChanged it
 * maps each pair of previous and current state to a loss, limited-service or regained-service
 * transition, sent at once or after ten seconds. ServiceStateTrace and its two subclasses receive
 * per-subscription updates from a listener, build records with a cell identity, drop
 * near-duplicates, and hand each accepted record to ServiceStateTicketReporter, which classifies
 * the same pairs through TicketType.fromStates. Accepted trace records collect in a pending list
 * that a four-minute repeating task, or a build() call, logs and stores before clearing it.
 */
package telephony.displayinfo

import android.annotation.TargetApi
import android.os.Build
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import app.json.JsonMessage
import app.json.JsonSerializable
import app.prefs.RadioController
import com.tm.monitoring.Loggable
import com.tm.monitoring.MonitoringCore
import com.tm.monitoring.NetworkEnvironment
import telephony.cell.CellIdentities.CellIdentity2
import telephony.cell.CellLocationInfo
import telephony.ims.AndroidHelper
import telephony.listeners.CellChangeListener
import telephony.listeners.ServiceStateListener
import telephony.signal.SignalStrength
import telephony.tasks.TaskExecutor2
import telephony.time.Clock
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Holds one previous state and one change time for the default telephony manager, so it tracks a
 * single subscription; every update goes through onServiceStateChanged.
 */
class ServiceStateMonitor(tmCoreMediator: MonitoringCore) : Loggable {
    private val monitoringCore = tmCoreMediator
    private val telephonyManager = AndroidHelper.getTelephonyManager()
    /**
     * Previous service state compared in onServiceStateChanged; -1 marks the not-ready case, and
     * with -1 no transition branch can match on the next call.
     */
    private var lastState = 0
    /**
     * Elapsed-clock time of the latest drop from in-service; it is never reset, so a later
     * FULL_SERVICE check measures from the most recent such drop, and it stays zero until the
     * first drop.
     */
    private var lastChangeTime = 0L

    companion object {
        /**
         * Each label becomes the JSON key of the outer object built in buildMessage.
         */
        enum class Transition(val label: String) {
            FULL_SERVICE_LOSS("FSL"),
            LIMITED_NO_SERVICE("LNS"),
            FULL_SERVICE("FS")
        }
    }

    /**
     * Seeds lastState before refreshState so the comparison has a baseline, then registers so the
     * core's poll through logType can re-check the state.
     */
    init {
        lastState = RadioController.getRadioMode()
        refreshState(lastState)
        tmCoreMediator.register(this)
    }

    /**
     * Wraps a "dt" timestamp and the network environment in an object keyed by the transition
     * label; the environment is read when the message is built, not when the transition happened.
     */
    private fun buildMessage(transition: Transition, timestamp: Long): JsonMessage {
        return JsonMessage().putObject(
            transition.label,
            JsonMessage()
                .putTimestamp("dt", timestamp)
                .addAll(NetworkEnvironment.getEnvironment(NetworkEnvironment.Phase.INIT, Clock.now()))
        )
    }

    private fun send(message: JsonMessage) = monitoringCore.log(name(), message.toString())

    private fun sendTransition(transition: Transition) = send(buildMessage(transition, Clock.now()))

    /**
     * Captures the timestamp now but builds and sends the message ten seconds later on the shared
     * executor, so "dt" marks the transition while the environment fields describe the network ten
     * seconds on.
     */
    private fun scheduleTransition(transition: Transition) {
        val timestamp = Clock.now()
        TaskExecutor2.getInstance().schedule(
            Runnable { send(buildMessage(transition, timestamp)) }, 10, TimeUnit.SECONDS
        )
    }

    /**
     * Forwards the core's pending command payload only when one exists and is still flagged
     * pending; only the regained-service branch calls this.
     */
    private fun sendPendingCommand() {
        MonitoringCore.getPendingCommand()?.let {
            if (it.isPending) {
                monitoringCore.sendCommand(it.payload)
            }
        }
    }

    /**
     * Runs the full transition logic only when the stored value differs from the live registration
     * state.
     */
    private fun refreshState(lastKnownState: Int) {
        val state = telephonyManager.serviceState

        if (lastKnownState != state.registrationState) {
            onServiceStateChanged(state.serviceStateInternal)
        }
    }

    /**
     * At most one branch runs per call, and lastState is then updated for every state, including
     * ones no branch handles such as power-off. Example: a drop to out-of-service at elapsed 100
     * 000 ms sets lastChangeTime; in-service at 120 000 ms gives 20 000 > 15 000 and schedules
     * FULL_SERVICE, while in-service at 110 000 ms sends nothing.
     */
    fun onServiceStateChanged(serviceState: ServiceState) {
        try {
            // In this case lastState becomes -1 and nothing is sent, so the next ready update
            // cannot count as a transition.
            if (telephonyManager.radioState != TelephonyManager.SIM_STATE_READY) {
                lastState = -1
                return
            }

            val state = serviceState.state

            when {
                // Only drops from in-service record lastChangeTime; drops from emergency-only
                // leave it as it was.
                state == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_IN_SERVICE -> {
                    lastChangeTime = Clock.elapsedTime()
                    sendTransition(Transition.FULL_SERVICE_LOSS)
                }
                // Emergency-only reached from out-of-service is reported after a ten-second delay
                // instead of at once.
                state == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_OUT_OF_SERVICE -> scheduleTransition(
                    Transition.LIMITED_NO_SERVICE
                )
                state == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_EMERGENCY_ONLY -> {
                    sendTransition(Transition.FULL_SERVICE_LOSS)
                }
                // Here lastChangeTime is set after sending; the send does not read it, so the
                // order has no effect on the message.
                state == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_IN_SERVICE -> {
                    sendTransition(Transition.LIMITED_NO_SERVICE)
                    lastChangeTime = Clock.elapsedTime()
                }
                // Repeated states are reported again on every call, so each duplicate update
                // yields another message.
                state == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_EMERGENCY_ONLY -> {
                    sendTransition(Transition.LIMITED_NO_SERVICE)
                }
                state == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_OUT_OF_SERVICE -> {
                    sendTransition(Transition.FULL_SERVICE_LOSS)
                }
                // Regaining service counts only after a loss and more than 15 seconds since the
                // last drop from in-service; shorter outages send neither a transition nor the
                // pending command.
                state == ServiceState.STATE_IN_SERVICE -> {
                    if ((lastState == ServiceState.STATE_OUT_OF_SERVICE || lastState == ServiceState.STATE_EMERGENCY_ONLY) &&
                        Clock.elapsedTime() - lastChangeTime > 15 * 1000
                    ) {
                        scheduleTransition(Transition.FULL_SERVICE)
                        sendPendingCommand()
                    }
                }
            }
            // Runs after every branch, even when none matched, so the next call compares against
            // this state.
            lastState = state
        } catch (e: Exception) {
            // An exception from any step, including sending, skips the lastState update, so the
            // same pair is evaluated again on the next call.
            MonitoringCore.logError(e)
        }
    }

    /**
     * Serves as a poll: building re-runs the transition check on the current state and contributes
     * no text.
     */
    override fun logType(): Loggable.LogType = object : Loggable.LogType {
        override fun build(): StringBuilder? {
            onServiceStateChanged(telephonyManager.serviceState.serviceStateInternal)
            return null
        }
    }

    override fun name() = "Ser"

    override fun version() = "v{2}"

    /**
     * Stateless counterpart of the monitor's transition logic for the trace classes; callers pass
     * the previous state, current state and last change time per subscription.
     */
    class ServiceStateTicketReporter : Loggable {
        enum class TicketType(private val label: String) {
            FULL_SERVICE_LOSS("FSL"),
            LIMITED_NO_SERVICE("LNS"),
            FULL_SERVICE("FS"),
            UNKNOWN("UNKNOWN");

            fun getLabel(): String = label

            companion object {
                /**
                 * Checks the same pairs as onServiceStateChanged, in order. Example: previous
                 * emergency-only and current out-of-service gives FULL_SERVICE_LOSS; previous and
                 * current in-service gives UNKNOWN, as does any pair involving another state such
                 * as power-off.
                 */
                fun fromStates(lastState: Int, currentState: Int): TicketType = when {
                    currentState == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_IN_SERVICE
                            || currentState == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_EMERGENCY_ONLY
                            || currentState == ServiceState.STATE_OUT_OF_SERVICE && lastState == ServiceState.STATE_OUT_OF_SERVICE -> {
                        FULL_SERVICE_LOSS
                    }
                    currentState == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_OUT_OF_SERVICE
                            || currentState == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_IN_SERVICE
                            || currentState == ServiceState.STATE_EMERGENCY_ONLY && lastState == ServiceState.STATE_EMERGENCY_ONLY -> {
                        LIMITED_NO_SERVICE
                    }
                    currentState == ServiceState.STATE_IN_SERVICE
                            && (lastState == ServiceState.STATE_OUT_OF_SERVICE || lastState == ServiceState.STATE_EMERGENCY_ONLY) -> {
                        FULL_SERVICE
                    }
                    else -> UNKNOWN
                }
            }
        }

        /**
         * Registers on construction; each ServiceStateTrace creates its own reporter, so each
         * trace brings one registration.
         */
        init {
            MonitoringCore.getInstance().register(this)
        }

        /**
         * Like the monitor's message but also carries "subId"; "dt" is the record's timestamp
         * while the environment is read at send time.
         */
        private fun buildMessage(ticketType: TicketType, subscriptionId: Int, timestamp: Long): JsonMessage {
            return JsonMessage().putObject(
                ticketType.getLabel(),
                JsonMessage()
                    .putTimestamp("dt", timestamp)
                    .putInt("subId", subscriptionId)
                    .addAll(
                        NetworkEnvironment.getEnvironment(
                            NetworkEnvironment.Phase.INIT,
                            Clock.now()
                        )
                    )
            )
        }

        private fun send(message: JsonMessage) {
            MonitoringCore.getInstance().log(name(), message.toString())
        }

        /**
         * Classifies by the registrationState of both wrappers; accepted tickets are sent
         * immediately, with no delay for any type.
         */
        fun recordTicket(
            timestamp: Long,
            subscriptionId: Int,
            currentServiceState: ServiceStateWrapper,
            lastKnownServiceState: ServiceStateWrapper,
            lastChangeTime: Long
        ) {
            val ticketType = TicketType.fromStates(
                lastKnownServiceState.registrationState, currentServiceState.registrationState
            )

            if (shouldReport(ticketType, lastChangeTime)) {
                send(buildMessage(ticketType, subscriptionId, timestamp))
            }
        }

        /**
         * FULL_SERVICE needs at least 15 000 ms since lastChangeTime. When no drop is known,
         * getLastChangeTime passes the current elapsed time, the difference is near zero and
         * nothing is reported.
         */
        fun shouldReport(ticketType: TicketType, lastChangeTime: Long) = when (ticketType) {
            TicketType.FULL_SERVICE -> Clock.elapsedTime() - lastChangeTime >= 15 * 1000
            TicketType.UNKNOWN -> false
            else -> true
        }

        override fun logType(): Loggable.LogType = EmptyReport

        override fun name() = "ServiceStateTickets"

        override fun version() = "v{1}"

        /**
         * The reporter produces no text of its own when polled.
         */
        private object EmptyReport : Loggable.LogType {
            override fun build(): StringBuilder? = null
        }
    }

    /**
     * Base for both trace variants: subclasses decide how a record gets its cell identity
     * (createRecord) and when it is offered to addRecord (onRecordAdded). All maps are keyed by
     * subscription id.
     */
    abstract class ServiceStateTrace : ServiceStateListener, Loggable, Loggable.LogType {
        /**
         * Accepted records since the last flush; this is also the only history isNew checks, so
         * duplicates are caught only within one flush period.
         */
        private val pendingRecords = ArrayList<ServiceStateRecord>()
        private val ticketReporter = ServiceStateTicketReporter()
        /**
         * Latest accepted state per subscription, read as the previous state in handleRecord.
         */
        private val serviceStates = LinkedHashMap<Int, ServiceStateWrapper>()
        /**
         * Elapsed time of each subscription's latest drop from in-service, written by
         * recordServiceLoss.
         */
        private val lastChangeTimes = LinkedHashMap<Int, Long>()

        companion object {
            private class InvokeTask(private val callback: () -> Unit) : Runnable {
                override fun run() = callback()
            }

            @JvmStatic
            fun create(): ServiceStateTrace {
                // API level R and later read the cell from network registration info; older levels
                // pair states with cell-location callbacks.
                return if (AndroidHelper.getSdkVersion() >= Build.VERSION_CODES.R) {
                    NetworkRegistrationStateTrace()
                } else {
                    LegacyStateTrace()
                }
            }
        }

        /**
         * Getters return the values passed at construction.
         */
        open class RecordBase(
            private val timestamp: Long,
            private val subscriptionId: Int,
            private val registrationState: Int,
            private val cellId: Int,
            private val areaCode: Int,
            private val networkTypeId: Int
        ) {
            open fun getTimestamp() = timestamp
            open fun getSubscriptionId() = subscriptionId
            fun getRegistrationState() = registrationState
            fun getCellId() = cellId
            fun getAreaCode() = areaCode
            fun getNetworkTypeId() = networkTypeId
        }

        /**
         * The base's registrationState, cellId, areaCode and networkTypeId are copied once at
         * construction, so reassigning cellIdentity later changes the JSON and equality but not
         * those base getters.
         */
        class ServiceStateRecord(
            private val timestamp: Long,
            private val subscriptionId: Int,
            val serviceState: ServiceStateWrapper,
            var cellIdentity: CellIdentity2
        ) : RecordBase(
            timestamp,
            subscriptionId,
            serviceState.registrationState,
            cellIdentity.cellId,
            cellIdentity.areaCode,
            cellIdentity.networkType.id
        ), JsonSerializable {
            override fun writeTo(message: JsonMessage) {
                message
                    .putTimestamp("ts", getTimestamp())
                    .putSerializable("ss", serviceState)
                    .putSerializable("ci", cellIdentity)
                    .putInt("subId", getSubscriptionId())
            }

            override fun getTimestamp(): Long = timestamp

            override fun getSubscriptionId(): Int = subscriptionId

            /**
             * Exact equality over all four fields; isNew uses a looser match with a time window
             * instead.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ServiceStateRecord) return false
                return getTimestamp() == other.timestamp
                        && getSubscriptionId() == other.subscriptionId
                        && serviceState == other.serviceState
                        && cellIdentity == other.cellIdentity
            }

            override fun hashCode(): Int {
                var result = timestamp.hashCode()
                result = 31 * result + subscriptionId
                result = 31 * result + serviceState.hashCode()
                result = 31 * result + cellIdentity.hashCode()
                return result
            }

            override fun toString(): String {
                return "Record(ts=$timestamp, subscriptionId=$subscriptionId, serviceState=$serviceState, cellIdentity=$cellIdentity)"
            }
        }

        /**
         * Registers for polling and starts the four-minute flush. This runs in the base
         * constructor, before subclass fields and init blocks are set up.
         */
        init {
            MonitoringCore.getInstance().register(this)
            TaskExecutor2.getInstance().scheduleRepeating(
                InvokeTask(::storeRecords), 4, TimeUnit.MINUTES
            )
        }

        /**
         * Falls back to a default wrapper for a subscription with no accepted record yet.
         */
        fun getServiceState(subscriptionId: Int): ServiceStateWrapper {
            return if (serviceStates.containsKey(subscriptionId)) {
                serviceStates.getValue(subscriptionId)
            } else ServiceStateWrapper.defaultServiceState()
        }

        /**
         * Stores the drop time only for in-service to out-of-service or emergency-only; other
         * pairs keep the stored time.
         */
        fun recordServiceLoss(
            subscriptionId: Int, currentState: Int, previousState: Int
        ) {
            when {
                currentState == ServiceState.STATE_OUT_OF_SERVICE && previousState == ServiceState.STATE_IN_SERVICE -> {
                    lastChangeTimes[subscriptionId] = Clock.elapsedTime()
                }
                currentState == ServiceState.STATE_EMERGENCY_ONLY && previousState == ServiceState.STATE_IN_SERVICE -> {
                    lastChangeTimes[subscriptionId] = Clock.elapsedTime()
                }
            }
        }

        override fun onServiceStateUpdate(serviceState: ServiceStateWrapper, subscriptionId: Int) {
            onRecordAdded(createRecord(serviceState, subscriptionId))
        }

        fun sameCell(cellIdentity1: CellIdentity2, cellIdentity2: CellIdentity2): Boolean {
            return cellIdentity1 == cellIdentity2
        }

        /**
         * Compares a fixed set of fields rather than whole wrappers, so differences in other
         * fields do not make a record new.
         */
        fun sameServiceState(
            serviceState1: ServiceStateWrapper, serviceState2: ServiceStateWrapper
        ): Boolean {
            return serviceState1.registrationState == serviceState2.registrationState
                    && serviceState1.dataState == serviceState2.dataState
                    && serviceState1.operatorName == serviceState2.operatorName
                    && serviceState1.operatorCode == serviceState2.operatorCode
                    && serviceState1.channelNumber == serviceState2.channelNumber
                    && serviceState1.networkBand == serviceState2.networkBand
                    && serviceState1.level == serviceState2.level
        }

        /**
         * With no recorded drop it returns the current elapsed time, which makes the FULL_SERVICE
         * age zero in shouldReport.
         */
        fun getLastChangeTime(subscriptionId: Int): Long {
            return if (lastChangeTimes.containsKey(subscriptionId)) {
                lastChangeTimes.getValue(subscriptionId)
            } else Clock.elapsedTime()
        }

        abstract fun onRecordAdded(record: ServiceStateRecord)

        /**
         * Only records that pass isNew are queued and classified; rejected records change no
         * state.
         */
        fun addRecord(record: ServiceStateRecord) {
            if (isNew(record)) {
                pendingRecords.add(record)
                handleRecord(record)
            }
        }

        /**
         * A record is a duplicate when a pending one has the same subscription, compared state
         * fields and cell and lies within two minutes. Example: matching records 90 s apart are
         * rejected; at 150 s apart the second is accepted.
         */
        fun isNew(record: ServiceStateRecord): Boolean {
            return pendingRecords.none { entry ->
                entry.getSubscriptionId() == record.getSubscriptionId()
                        && sameServiceState(entry.serviceState, record.serviceState)
                        && sameCell(entry.cellIdentity, record.cellIdentity)
                        && abs(entry.getTimestamp() - record.getTimestamp()) <= 2 * 60 * 1000
            }
        }

        /**
         * Pushes the current state of each SIM through the normal update path, one update per SIM
         * on dual-SIM devices.
         */
        fun collectStates() {
            val telephonyManager = AndroidHelper.getTelephonyManager()
            if (telephonyManager.hasMultipleSims()) {
                AndroidHelper.getTelephonyManagerSim1().let {
                    onServiceStateUpdate(it.serviceState, it.subscriptionId)
                }
                AndroidHelper.getTelephonyManagerSim2().let {
                    onServiceStateUpdate(it.serviceState, it.subscriptionId)
                }
            } else {
                onServiceStateUpdate(telephonyManager.serviceState, telephonyManager.subscriptionId)
            }
        }

        fun clearPending() {
            pendingRecords.clear()
        }

        abstract fun createRecord(
            serviceState: ServiceStateWrapper, subscriptionId: Int
        ): ServiceStateRecord

        private fun buildRecordsMessage(list: ArrayList<ServiceStateRecord>): JsonMessage {
            return JsonMessage().putSerializableList("records", "record", list)
        }

        private fun sendRecords(list: ArrayList<ServiceStateRecord>) {
            buildRecordsMessage(list).let {
                MonitoringCore.getInstance().log(name(), it.toString())
            }
        }

        /**
         * Sets the store's capacity to 40 before each store.
         */
        private fun saveRecords(list: ArrayList<ServiceStateRecord>) {
            MonitoringCore.getTrackingStore()?.apply {
                setCapacity(40)
                store(list)
            }
        }

        private fun rememberState(record: ServiceStateRecord) {
            serviceStates[record.getSubscriptionId()] = record.serviceState
        }

        /**
         * Order matters: the previous state is read before rememberState overwrites it, and the
         * change time is read before recordServiceLoss may update it. A ticket therefore sees the
         * time of an earlier drop, not the one just recorded.
         */
        private fun handleRecord(record: ServiceStateRecord) {
            val previousState = getServiceState(record.getSubscriptionId())
            rememberState(record)
            val lastChangeTime = getLastChangeTime(record.getSubscriptionId())
            recordServiceLoss(
                record.getSubscriptionId(), record.serviceState.registrationState, previousState.registrationState
            )
            ticketReporter.recordTicket(
                record.getTimestamp(), record.getSubscriptionId(), record.serviceState, previousState, lastChangeTime
            )
        }

        /**
         * Copies and then clears the pending list, so records added while sending land in the next
         * batch.
         */
        private fun storeRecords() {
            if (pendingRecords.isNotEmpty()) {
                val list = ArrayList<ServiceStateRecord>(pendingRecords)
                pendingRecords.clear()
                sendRecords(list)
                saveRecords(list)
            }
        }

        /**
         * Snapshots the pending records before storeRecords clears them, so the returned text
         * holds the same batch that is sent and stored; collectStates then queues fresh records
         * for the next period.
         */
        override fun build(): StringBuilder {
            val message = buildRecordsMessage(ArrayList<ServiceStateRecord>(pendingRecords))
            storeRecords()
            collectStates()
            return StringBuilder(message.toString())
        }

        override fun name() = "ServiceStateTrace"

        override fun version() = "v{1}"

        /**
         * The trace is its own log type, so the build() above answers polls.
         */
        override fun logType() = this
    }

    /**
     * Before API level R, the cell comes from separate cell-location callbacks kept per
     * subscription.
     */
    class LegacyStateTrace : ServiceStateTrace(), CellChangeListener {
        private val cellIdentities = LinkedHashMap<Int, CellIdentity2>()

        init {
            MonitoringCore.getInstance().roObserver.run {
                addCellChangeListener(this@LegacyStateTrace)
                addServiceStateListener(this@LegacyStateTrace)
            }
        }

        private fun getCellIdentity(subscriptionId: Int): CellIdentity2 {
            return if (cellIdentities.containsKey(subscriptionId)) {
                cellIdentities.getValue(subscriptionId)
            } else CellIdentity2.defaultIdentity()
        }

        /**
         * Keeps only the latest location per subscription.
         */
        override fun onCellLocationChanged(roCellLocation: CellLocationInfo, subscriptionId: Int) {
            cellIdentities[subscriptionId] = CellIdentity2.buildFromLocation(roCellLocation.cellLocation)
        }

        override fun onSignalStrengthChanged(roSignalStrength: SignalStrength, subscriptionId: Int) {
        }

        /**
         * Waits five seconds before accepting the record, so a cell change arriving just after the
         * state change can replace its cell identity.
         */
        override fun onRecordAdded(record: ServiceStateRecord) {
            TaskExecutor2.getInstance().schedule(
                Runnable { updateAndAddRecord(record) },
                5,
                TimeUnit.SECONDS
            )
        }

        override fun createRecord(serviceState: ServiceStateWrapper, subscriptionId: Int): ServiceStateRecord {
            val cellIdentity = getCellIdentity(subscriptionId)
            return ServiceStateRecord(Clock.now(), subscriptionId, serviceState, cellIdentity)
        }

        /**
         * Swaps in the newest cell identity before the duplicate check, so isNew compares against
         * the current cell.
         */
        fun updateAndAddRecord(record: ServiceStateRecord) {
            val cellIdentity = getCellIdentity(record.getSubscriptionId())
            if (cellIdentity != record.cellIdentity) {
                record.cellIdentity = cellIdentity
            }
            addRecord(record)
        }
    }

    /**
     * From API level R on, the cell is read from the service state itself and records are accepted
     * at once.
     */
    @TargetApi(Build.VERSION_CODES.R)
    class NetworkRegistrationStateTrace : ServiceStateTrace() {
        init {
            MonitoringCore.getInstance().roObserver.addServiceStateListener(this)
        }

        override fun onRecordAdded(record: ServiceStateRecord) {
            addRecord(record)
        }

        /**
         * Scans all registration entries and keeps the last registered one; if none is registered,
         * the default identity is used.
         */
        override fun createRecord(serviceState: ServiceStateWrapper, subscriptionId: Int): ServiceStateRecord {
            var cellIdentity = CellIdentity2.defaultIdentity()
            for (registrationInfo in serviceState.serviceStateInternal.networkRegistrationInfoList) {
                if (registrationInfo.isRegistered) {
                    cellIdentity = CellIdentity2.buildFrom(registrationInfo.cellIdentity)
                }
            }
            return ServiceStateRecord(Clock.now(), subscriptionId, serviceState, cellIdentity)
        }
    }
}
