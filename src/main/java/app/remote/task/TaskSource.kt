/*
 * Names where a task came from, each with a short string code.
 */
package app.remote.task

enum class TaskSource(val code: String) {
    LANDING_ZONE("lz"),
    PUSH("push"),
    UNKNOWN("unknown")
}
