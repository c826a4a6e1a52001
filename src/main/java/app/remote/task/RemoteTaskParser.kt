/*
 * Turns the "tasks" array of a JSON object into RemoteTask values tagged with their source.
 * Entries without a positive id are dropped, and so are repeats of an id that was already seen.
 */
package app.remote.task

import org.json.JSONObject

class RemoteTaskParser {

    companion object {
        @JvmStatic fun parseTasks(jsonObject: JSONObject, source: TaskSource): List<RemoteTask> {
            val tasks = ArrayList<RemoteTask>()

            if (jsonObject.has("tasks")) {
                val tasksArray = jsonObject.optJSONArray("tasks")
                tasksArray?.let {
                    for (i in 0..it.length() - 1) {
                        // A missing or non-object entry gives a default task with id -1, which
                        // isValid rejects. When an id appears more than once, the first entry is
                        // kept.
                        val task = parseTask(it.optJSONObject(i), source)
                        if (task.isValid() && !tasks.contains(task)) {
                            tasks.add(task)
                        }
                    }
                }
            }

            return tasks
        }

        fun parseTask(json: JSONObject?, source: TaskSource): RemoteTask {
            var taskId = 0L
            // Falls back to 30 seconds, the same as RemoteTask's default, when max_age_seconds is
            // absent or not a number.
            var maxAgeSeconds = 30L

            if (json == null) {
                return RemoteTask()
            }

            if (json.has("id")) {
                taskId = json.optLong("id", 0)
            }

            if (json.has("max_age_seconds")) {
                maxAgeSeconds = json.optLong("max_age_seconds", 30)
            }

            return if (taskId > 0) RemoteTask(id = taskId,
                    maxAgeSec = maxAgeSeconds,
                    source = source) else RemoteTask()
        }
    }
}
