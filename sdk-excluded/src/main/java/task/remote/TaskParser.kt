/*
 * Turns a downloaded task document into Task models. parseTasks walks the "tasks" array, and
 * parseTask picks a parser for each entry based on its "type" field. The connection test, delete
 * and auto test parsers each wrap an EventTask that parseEventTask builds from the same object.
 * parseEventTask in turn fills in a rule, a notification action and a geo area from nested and
 * top-level keys. Missing keys fall back to defaults, and the parser keeps no state between calls.
 */
package task.remote

import app.geo.BoundingArea
import com.tm.autotest.AutoTestConfig
import com.tm.task.model.ActionNotification
import com.tm.task.model.AutoTestTask
import com.tm.task.model.ConnectionTestTask
import com.tm.task.model.DeleteTask
import com.tm.task.model.EventTask
import com.tm.task.model.NotificationAction
import com.tm.task.model.NotificationAction.NotificationActionType
import com.tm.task.model.Task
import com.tm.task.model.Task.TaskType
import com.tm.task.model.TaskGeoArea
import com.tm.task.model.TaskRule
import org.json.JSONObject

class TaskParser {
    fun parseTasks(jsonObject: JSONObject?): List<Task> {
        val tasks: MutableList<Task> = ArrayList()

        // A null object, or one without "tasks", yields an empty list. A "tasks" value that is not
        // an array makes getJSONArray throw to the caller.
        if (jsonObject != null && jsonObject.has("tasks")) {
            val tasksArray = jsonObject.getJSONArray("tasks")
            for (i in 0 until tasksArray.length()) {
                val task = tasksArray.getJSONObject(i)
                if (task != null) {
                    // Elements are parsed in array order, so the result keeps the document's task
                    // order.
                    tasks.add(parseTask(task))
                }
            }
        }
        return tasks
    }

    fun parseTask(jsonObject: JSONObject): Task {
        val type = jsonObject.optString("type", "")
        val taskType = TaskType.Companion.fromValue(type)
        return when (taskType) {
            TaskType.ConnectionTestTask -> parseConnectionTestTask(jsonObject)
            TaskType.AutoTestTask -> parseAutoTestTask(jsonObject)
            TaskType.DeleteTask -> parseDeleteTask(jsonObject)
            TaskType.EventTask -> parseEventTask(jsonObject)
            else -> parseEventTask(jsonObject) // unknown types are handled as event tasks
        }
    }

    fun parseAutoTestTask(jsonObject: JSONObject): AutoTestTask {
        var autoTestConfig: AutoTestConfig? = null
        var eventTask = EventTask()
        if (jsonObject.has("auto_cfg")) {
            val configObject = jsonObject.getJSONObject("auto_cfg")
            // The builder gets the nested auto_cfg object, while id, start, duration and area come
            // from the outer task object, each defaulting to -1 when absent.
            val builder = AutoTestConfig.Builder(configObject)
            builder.setId(jsonObject.optLong("id", -1))
            builder.setStart(jsonObject.optLong("start_long", -1))
            builder.setDuration(jsonObject.optLong("dur_min", -1))
                    .setArea(BoundingArea(
                            jsonObject.optDouble("center_lat", -1.0),
                            jsonObject.optDouble("center_lon", -1.0),
                            jsonObject.optDouble("radius_lat", -1.0),
                            jsonObject.optDouble("radius_lon", -1.0)))
            autoTestConfig = builder.build()

            // Without auto_cfg the task keeps a null config and a default-constructed EventTask
            // instead of one parsed from the JSON.
            eventTask = parseEventTask(jsonObject)
        }
        return AutoTestTask(autoTestConfig, eventTask)
    }

    fun parseEventTask(jsonObject: JSONObject): EventTask {
        // Minutes become milliseconds in Int arithmetic, e.g. 15 gives 900000; an absent key gives
        // 0.
        val repetitionInterval = jsonObject.optInt("tx_interval_min") * 60000
        val startTime = jsonObject.optLong("start_long")
        // The end is the start plus the duration in milliseconds, e.g. start 1000 and dur_min 30
        // give 1801000; without dur_min the end equals the start.
        val endTime = startTime + (jsonObject.optLong("dur_min") * 60000L)
        val ratType = jsonObject.optString("rattype")
        val taskName = jsonObject.optString("name")
        val type = jsonObject.optString("type")
        val taskType = TaskType.fromValue(type)
        val taskId = jsonObject.optString("id")
        // An absent task_rule or task_action is replaced by an empty object, so the sub-parsers
        // build their result from defaults instead of receiving null.
        val taskRule = parseTaskRule(jsonObject.optJSONObject("task_rule")
                ?: JSONObject())
        val taskAction = parseActionNotification(jsonObject.optJSONObject("task_action")
                ?: JSONObject())
        // The area is read from the task's own top-level keys, the same ones parseAutoTestTask
        // passes to its BoundingArea.
        val taskGeoArea = parseGeoArea(jsonObject)

        return EventTask(jsonObject, taskType, taskName, taskId, ratType, startTime, endTime,
                repetitionInterval, geoArea = taskGeoArea, rule = taskRule, action = taskAction)
    }

    fun parseConnectionTestTask(jsonObject: JSONObject): ConnectionTestTask {
        // This conversion is done in Long, unlike the event interval, e.g. 5 minutes gives 300000.
        val interval = jsonObject.optInt("conntest_interval_min") * 60000L
        // Only the exact value 1 enables GPS; 2 or any other number counts as off.
        val gps = jsonObject.optInt("conntest_location_gps") == 1 // if not present take false

        val eventTask: EventTask = parseEventTask(jsonObject)

        return ConnectionTestTask(interval, gps, eventTask)
    }

    fun parseDeleteTask(jsonObject: JSONObject): DeleteTask {
        // Delete tasks carry a few extra fields on top of the event task fields
        val type = jsonObject.optString("type_del")
        val name = jsonObject.optString("name_del")
        val taskId = jsonObject.optString("id_del")
        val startLong = jsonObject.optLong("start_long_del")
        val endLong = jsonObject.optLong("end_long_del")
        // state_del defaults to -1 when absent, while the other _del fields use the plain opt
        // defaults.
        val state = jsonObject.optInt("state_del", -1)

        // The event part comes from the unsuffixed keys of the same object, so a delete task
        // carries both its own schedule and the _del target fields.
        val eventTask: EventTask = parseEventTask(jsonObject)

        return DeleteTask(type, name, taskId, startLong, endLong, state, eventTask)
    }

    fun parseActionNotification(jsonObject: JSONObject): ActionNotification {
        var isTone = false
        val type: String = jsonObject.optString("type")
        val tickerText: String = jsonObject.optString("notif_ticker_text")
        val title: String = jsonObject.optString("notif_title")
        val summary: String = jsonObject.optString("notif_summary")
        val content: String = jsonObject.optString("content")
        val url: String = jsonObject.optString("url")
        // Only a notif_tone of exactly 1 turns the tone on.
        if (jsonObject.optInt("notif_tone", 0) == 1) isTone = true

        var action: NotificationAction? = null
        // When present, notif_action must be an object or getJSONObject throws; when absent, the
        // action stays null.
        if (jsonObject.has("notif_action")) {
            action = parseNotificationAction(jsonObject.getJSONObject("notif_action"))
        }

        return ActionNotification(tickerText, title, summary, content, url, isTone, action, type)
    }

    fun parseNotificationAction(jsonObject: JSONObject): NotificationAction {
        val type = jsonObject.optString("type")
        val action = jsonObject.optString("action")
        val notitActionType = NotificationActionType.fromValue(type)
        return NotificationAction(notitActionType, action)
    }

    fun parseGeoArea(jsonObject: JSONObject): TaskGeoArea {
        // A task without area keys gets -1.0 in all four fields.
        val latitude = jsonObject.optDouble("center_lat", -1.0)
        val longitude = jsonObject.optDouble("center_lon", -1.0)
        val latitudeRadius = jsonObject.optDouble("radius_lat", -1.0)
        val longitudeRadius = jsonObject.optDouble("radius_lon", -1.0)

        return TaskGeoArea(latitude, longitude, latitudeRadius, longitudeRadius)
    }

    fun parseTaskRule(jsonObject: JSONObject): TaskRule {
        val type = jsonObject.optString("type")
        // Absent integer keys read as 0, and values keep the units their keys name, seconds or
        // minutes, with no conversion here.
        val hourOfDayStart = jsonObject.optInt("hour_of_day_start")
        val hourOfDayEnd = jsonObject.optInt("hour_of_day_end")
        val recurrency = jsonObject.optInt("recurrency")
        val interval = jsonObject.optInt("interval_sec")
        val numberOfEvents = jsonObject.optInt("num_of_events")
        val minimumCallDuration = jsonObject.optInt("redial_call_min_dur_sec")
        val maximumCallDuration = jsonObject.optInt("redial_call_max_dur_sec")
        val timespanOfCalls = jsonObject.optInt("redial_call_timespan_sec")
        val timeDelay = jsonObject.optInt("time_delay_min")

        // The constructor takes timeDelay before the three call fields and type last, unlike the
        // reading order above, so keep argument positions aligned when adding fields.
        return TaskRule(hourOfDayStart, hourOfDayEnd, recurrency, interval, numberOfEvents, timeDelay,
                minimumCallDuration, maximumCallDuration, timespanOfCalls, type)
    }
}
