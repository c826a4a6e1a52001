/*
 * Turns incoming TMEvents into NetPerformEvent notifications for registered EventCallback
 * listeners. sendEvent posts each event to a Handler, handleMessage routes time and redial events
 * to their handlers, and each handler looks up an enabled EventTask whose rule key matches the
 * event's type id. Per-task counters kept in preferences decide whether the event fires.
 * scheduleOrDispatch then either notifies listeners at once or sets an alarm whose broadcast comes
 * back through onReceive. The receiver is registered by the constructor and stays registered until
 * unregister, which also drops queued messages and cancels the alarms recorded in pendingEvents.
 */
package com.tm.monitoring;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.tm.task.model.Task;
import com.tm.task.model.TaskContent;
import com.tm.task.model.TaskRule;
import com.tm.tracking.IntentHelper;
import com.tm.tracking.Preset;
import com.tm.tracking.TmLog;
import com.vodafone.netperform.event.EventCallback;
import com.vodafone.netperform.event.NetPerformEvent;

import app.prefs.PrefsEditor;
import app.prefs.RadioController;
import telephony.ims.AndroidHelper;
import sdk.internal.system.alarm.AlarmCanceller;
import sdk.internal.tasks.TaskStore;
import sdk.internal.time.Clock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The EventEngine is responsible for creating Events from received TMEvents and
 * send it to the notifyListener
 *
 */
public class EventEngine extends BroadcastReceiver implements Handler.Callback {

    /* We make this final to use it as lock object */
    private static final Object listenerLock = new Object();
    private final static String TAG = "TMEventEngine";
    /**
     * Per-instance list, but guarded by the static listenerLock, so all engines share one lock.
     */
    private final ArrayList<EventCallback> listeners = new ArrayList<>();
    private PowerManager.WakeLock wakeLock;
    private Handler handler = null;
    private TaskStore provider;
    private Calendar calendar;
    /**
     * Events whose alarm has been set, kept so unregister can cancel those alarms; cleared only
     * there.
     */
    private List<NetPerformEvent> pendingEvents = new ArrayList<>();

    /**
     * EventEngine ctor
     *
     */
    EventEngine(TaskStore provider) {
        // Handler(Callback) binds to the looper of the constructing thread, so handleMessage and
        // the handlers it calls run on that thread.
        this.handler = new Handler(this);
        this.provider = provider;
        this.calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Clock.now());

        // Registers for the delayed-event action fired by alarms from createAlarmIntent; onReceive
        // checks the action again.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Preset.resolve("TM_EVENT_DELAYED"));
        MonitoringCore.getContext().registerReceiver(this, filter);
    }

    /**
     * Returns 0 inside the hour window, else the milliseconds until its next start. Example with
     * window 8 to 20: at 06:15 it returns 1h45m = 6,300,000; at 22:30 today's 20:00 has passed, so
     * it returns the time to tomorrow's 08:00, 9.5h = 34,200,000. Reuses the shared calendar
     * field.
     */
    private long getDelayUntilWindow(int fromHour, int toHour) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");
        long now = Clock.now();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        TmLog.debug(TAG, "current: " + format.format(calendar.getTime()));

        calendar.set(Calendar.HOUR_OF_DAY, fromHour);
        long fromMillis = calendar.getTimeInMillis();
        TmLog.debug(TAG, "start hour: " + format.format(calendar.getTime()));

        calendar.set(Calendar.HOUR_OF_DAY, toHour);
        long toMillis = calendar.getTimeInMillis();
        TmLog.debug(TAG, "end hour: " + format.format(calendar.getTime()));

        // Both ends are inclusive, but the end is toHour:00 exactly, so 20:30 falls outside a 8 to
        // 20 window.
        if (now <= toMillis && now >= fromMillis)
            return 0;

        if (now < fromMillis) {
            return Math.abs(fromMillis - now);
        } else {
            // Past today's window: move the start to the same hour on the next day.
            calendar.set(Calendar.HOUR_OF_DAY, fromHour);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            return Math.abs(calendar.getTimeInMillis() - now);
        }
    }

    /**
     * Request code 1 and the action are identical for every event, and extras are not part of
     * PendingIntent matching. This lets unregister cancel an alarm by rebuilding the intent from
     * any event. FLAG_UPDATE_CURRENT puts this event's extras in place of a pending one's.
     */
    private PendingIntent createAlarmIntent(NetPerformEvent event) {
        Intent intent = new Intent(Preset.resolve("TM_EVENT_DELAYED"));
        return PendingIntent.getBroadcast(MonitoringCore.getContext(), 1, IntentHelper.putEvent(intent, "TM_EVENT_DELAYED_EXTRA", event),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the first enabled task of the given type whose rule key id equals typeId as text.
     * Returns null if there is no provider or no match.
     */
    private Task findTask(Task.TaskType taskType, int typeId) {
        Task theTask = null;
        if (provider != null) {
            long cTime = Clock.now();
            List<Task> tasks = provider.getTasks(cTime);
            if (!tasks.isEmpty()) {
                for (Task task : tasks) {
                    if (task == null)
                        continue;
                    if (task.getType() == taskType) {
                        if (task.isEnabled() && task.getRule().getKeyId().equals(String.valueOf(typeId))) {
                            theTask = task;
                            break;
                        }
                    }
                }
            }
        }
        return theTask;
    }

    /**
     * Only content of type "notif" yields an event; for any other content, or none, it returns
     * null and nothing is dispatched.
     */
    private NetPerformEvent createEvent(Task task) {
        NetPerformEvent npe = null;
        TaskContent taskContent = task.getContent();
        if (taskContent != null && taskContent.getType().equals("notif")) {
            npe = new NetPerformEvent();
            npe.setType(NetPerformEvent.Type.NOTIFICATION);

            npe.setId(taskContent.getId());
            npe.setName(taskContent.getName());
            npe.setDescription(taskContent.getDescription());
            npe.setPriority(taskContent.getPriority());
            npe.setExpiry(taskContent.getExpiry());

            if (taskContent.getExtra() != null)
                npe.setExtra(taskContent.getExtra());

            npe.setKey(task.getKey());
        }
        return npe;
    }

    private void scheduleOrDispatch(Task task, TaskRule rule) {
        NetPerformEvent event = createEvent(task);
        if (event != null) {
            // The larger of the window wait and the rule delay wins. Example: inside the window
            // (0) with delayMinutes 5 gives a 300,000 ms alarm; an 8h window wait beats the 5
            // minutes.
            long delayForDay = getDelayUntilWindow(rule.getWindowStart(), rule.getWindowEnd());
            long delay = Math.max(delayForDay, rule.getDelayMinutes() * 60000L);

            TmLog.debug(TAG, "delayForDay: " + delayForDay + " max: " + delay + " rule.delay: " + rule.getDelayMinutes());

            if (delay > 0) {
                scheduleAlarm(event, delay);

                // Duplicate checking relies on NetPerformEvent equality.
                if (!this.pendingEvents.contains(event))
                    this.pendingEvents.add(event);

            } else {
                // A wake lock is taken only when the device is not interactive; releaseWakeLock is
                // safe to call either way.
                if (!MonitoringCore.getDataManager().getPowerState().isInteractive())
                    acquireWakeLock();

                notifyListeners(event);
                releaseWakeLock();
            }
        }
    }

    private void scheduleAlarm(NetPerformEvent event, long millis) {
        Clock.setAlarm(createAlarmIntent(event), millis);
    }

    /**
     * Call duration must lie in the rule's inclusive min to max range and the timespan must not
     * exceed its maximum. Only then are the persisted counters advanced, so out-of-range calls
     * leave them untouched. Counter handling matches isEventValid.
     */
    private boolean canRedial(Task task, TaskRule rule, int duration, int dTime) {
        boolean eventDurationValid = duration >= rule.getMinDuration() && duration <= rule.getMaxDuration();
        boolean eventTimespanValid = dTime <= rule.getMaxTimespan();

        boolean valid = eventDurationValid && eventTimespanValid;

        if (!valid)
            return false;

        boolean tm_valid = checkTmEventCount(task.getKey(), rule.getMaxTmEvents());
        boolean ro_valid = false;

        if (tm_valid)
            ro_valid = checkRoEventCount(task.getKey(), rule.getMaxRoEvents());

        // The task count grows when the RO threshold is hit, which suppresses this event, or on
        // every passing event when maxRoEvents is 1.
        if (ro_valid || rule.getMaxRoEvents() == 1)
            task.increaseCount();

        return valid && tm_valid && !ro_valid;
    }

    /**
     * Counts calls per task key in preferences and returns true on the call that reaches count,
     * resetting to 0. For count 1 or less it always returns false without touching preferences.
     */
    private boolean checkRoEventCount(String key, int count) {
        String pref = key + "_roEventCount";
        if (count > 1) {
            int prev = RadioController.getInt(pref, 0) + 1;
            boolean valid = prev >= count;

            PrefsEditor editor = new PrefsEditor();
            editor.putInt(pref, valid ? 0 : prev);
            editor.apply();
            return valid;
        }
        return false;
    }

    /**
     * Releases any lock still held before creating a new partial wake lock, so at most one lock is
     * held. Failures are logged, not thrown.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }

            wakeLock = AndroidHelper.getWakeLockFactory().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TMEventEngine Wakelock");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            MonitoringCore.logException(e);
        }
    }

    private void handleTimeEvent(TMEvent event) {
        TmLog.debug(TAG, "handle time event: " + event.getEventType().toString());

        Task task = findTask(Task.TaskType.EventTask, event.getTypeId());
        // Any missing, disabled, not-ready or finished task ends handling silently.
        if (task == null || !task.isEnabled() || !task.isReady() || task.isDone())
            return;

        TmLog.debug(TAG, "task received");

        TmLog.debug(TAG, "message transmitted");
        TaskRule rule = task.getRule();
        boolean valid = isEventValid(task, rule);

        if (valid) {
            TmLog.debug(TAG, "Event valid");
            scheduleOrDispatch(task, rule);

            // Re-posts an empty message with the same id after the retry delay, replacing any
            // earlier one. It arrives as a new time event with empty data, and while it is queued
            // sendEvent drops fresh time events of that id.
            if (rule.getRetryDelaySeconds() > 0) {
                handler.removeMessages(event.getTypeId());
                handler.sendEmptyMessageDelayed(event.getTypeId(), (rule.getRetryDelaySeconds() * 1000L));
                TmLog.debug(TAG, "Event retransmission");
            }
        }
    }

    /**
     * Adds a listener that receives every event this engine dispatches.
     */
    void addListener(EventCallback listener) {
        synchronized (listenerLock) {
            listeners.add(listener);
        }
    }

    /**
     * Callbacks run on the caller's thread with listenerLock held, so addListener from another
     * thread waits until dispatch ends.
     */
    private void notifyListeners(NetPerformEvent event) {
        synchronized (listenerLock) {
            for (EventCallback listener : listeners)
                listener.onEvent(event);
        }
    }

    /**
     * An event passes when the TM counter has reached its threshold and the RO counter has not
     * just reached its own.
     */
    private boolean isEventValid(Task task, TaskRule rule) {
        boolean tm_valid = checkTmEventCount(task.getKey(), rule.getMaxTmEvents());
        boolean ro_valid = false;

        if (tm_valid)
            ro_valid = checkRoEventCount(task.getKey(), rule.getMaxRoEvents());

        if (ro_valid || rule.getMaxRoEvents() == 1)
            task.increaseCount();

        return tm_valid && !ro_valid;
    }

    /**
     * Example with count 3: the first two calls store 1 and 2 and return false; the third reaches
     * 3, stores 0 and returns true. With count 1 or less, every call passes.
     */
    private boolean checkTmEventCount(String key, int count) {
        String pref = key + "_tmEventCount";
        if (count > 1) {
            int prev = RadioController.getInt(pref, 0) + 1;
            boolean valid = prev >= count;

            PrefsEditor editor = new PrefsEditor();
            editor.putInt(pref, valid ? 0 : prev);
            editor.apply();

            return valid;
        } else {
            return true;
        }
    }

    /**
     * The field is cleared even when no lock was held, so the next acquire starts fresh.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
            wakeLock = null;
        } catch (Exception e) {
            MonitoringCore.logException(e);
        }
    }

    private void handleRedialEvent(TMEvent event) {
        TmLog.debug(TAG, "handle redial event: " + event.getEventType().toString());

        int duration = 0;
        int dTime = 0;

        // Missing data leaves duration and timespan at 0, which then must still fit the rule's
        // ranges.
        Bundle data = event.getBundle();
        if (data != null) {
            duration = data.getInt("CALL_DUR", 0);
            dTime = data.getInt("CALL_TIMESPAN", 0);
        }

        Task task = findTask(Task.TaskType.EventTask, event.getTypeId());
        if (task == null || !task.isEnabled() || !task.isReady() || task.isDone())
            return;

        TaskRule rule = task.getRule();
        if (!canRedial(task, rule, duration, dTime))
            return;

        scheduleOrDispatch(task, rule);
    }

    /**
     * Unregister the EventEngine
     *
     */
    void unregister() {
        TmLog.debug(TAG, "unregister event engine");
        for (TMEvent.EventType type : TMEvent.EventType.values()) {
            // Message ids are EventType ordinals, matching handleMessage.
            if (handler != null && handler.hasMessages(type.ordinal())) {
                handler.removeMessages(type.ordinal());
                TmLog.debug(TAG, "remove event from message queue: " + type.toString());
            }
        }
        // Alarms are cancelled with an equal rebuilt PendingIntent, whether or not a message was
        // queued, and the list is cleared.
        if (!this.pendingEvents.isEmpty()) {
            for (NetPerformEvent event : this.pendingEvents) {
                PendingIntent pi = createAlarmIntent(event);
                AlarmCanceller ac = AndroidHelper.getAlarmCanceller();
                if (pi != null) {
                    ac.cancel(pi);
                }
                TmLog.debug(TAG, "canceled alarm for event: " + event.getSummary().toString());
            }

            this.pendingEvents.clear();
        }
        // The receiver is unregistered last. A second unregister call would make Android throw on
        // the already removed receiver; that is not caught here.
        MonitoringCore.getContext().unregisterReceiver(this);
    }

    /**
     * Send a TMEvent to the EventEngine
     *
     * @param event received event
     */
    void sendEvent(TMEvent event) {
        // Nothing is posted if the handler is missing. The message id is the event's type id and
        // carries its bundle when present.
        if (handler != null) {
            Message msg = new Message();
            msg.what = event.getTypeId();
            if (event.getBundle() != null)
                msg.setData(event.getBundle());

            // A time event is dropped while a message with its id is still queued, such as a
            // pending retry.
            if (event.getEventType() == TMEvent.EventType.TIME_EVENT && handler.hasMessages(event.getTypeId()))
                return;

            TmLog.debug(TAG, "Send event to engine: " + event.getEventType().toString());
            handler.sendMessage(msg);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Process message
            TMEvent.EventType eventType = TMEvent.EventType.values()[msg.what];

            Bundle data = msg.getData();

            switch (eventType) {
                case TIME_EVENT:
                    handleTimeEvent(new TMEvent(eventType, data));
                    return false;
                case REDIALING_EVENT:
                    handleRedialEvent(new TMEvent(eventType, data));
                    return false;
            }

            return false;
        } catch (Exception e) {
            MonitoringCore.logException(e);
        }
        return false;
    }

    /**
     * Alarm broadcasts from createAlarmIntent end here. Intents with another action or without the
     * event extra are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) return;
            if (intent.getAction() == null) return;
            if (!intent.getAction().equals(Preset.resolve("TM_EVENT_DELAYED")))
                return;

            if (!intent.hasExtra("TM_EVENT_DELAYED_EXTRA"))
                return;

            TmLog.debug(TAG, "received alarm");
            // The wake lock is taken around delivery whatever the power state, unlike the
            // immediate path in scheduleOrDispatch.
            acquireWakeLock();
            notifyListeners((NetPerformEvent) IntentHelper.getEvent(intent, "TM_EVENT_DELAYED_EXTRA"));
            releaseWakeLock();
        } catch (Exception e) {
            MonitoringCore.logException(e);
        }
    }
}
