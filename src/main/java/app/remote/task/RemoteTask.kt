/*
 * Holds one remote task whose identity is its id alone. Because equals and hashCode ignore the
 * other fields, contains checks and duplicate checks compare ids only.
 */
package app.remote.task

data class RemoteTask @JvmOverloads constructor(
        val id: Long = -1,
        val maxAgeSec: Long = 30,
        var lastTimeProcessed: Long = 0,
        val source: TaskSource = TaskSource.UNKNOWN
) {
    fun isValid(): Boolean = id > 0

    override fun equals(other: Any?): Boolean {
        return (other is RemoteTask) && this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "RemoteTaskId(taskId=$id, maxAgeSec=$maxAgeSec, lastTimeProcessed=$lastTimeProcessed, source=$source)"
    }
}
