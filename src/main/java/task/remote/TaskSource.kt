/*
 * Supplies raw task file bytes by ID, or null when unavailable.
 */
package task.remote

interface TaskSource {
    fun fetchTaskBytes(id: Long): ByteArray?
}
