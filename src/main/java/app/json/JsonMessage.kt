/*
 * Builds an ordered tree of key-value entries that JsonStringer later renders. Every put method
 * appends a pair and returns the same message for chaining. Nested values are other JsonMessage
 * instances, serializable objects are expanded into fresh ones, and collections become
 * DelimitedList strings. Keys may repeat, which is how lists of elements are represented, and
 * toString walks the entries in insertion order.
 */
package app.json

import com.tm.tracking.time.DateUtils
import java.util.LinkedList

class JsonMessage {
    /**
     * Kept as a list of pairs rather than a map so insertion order is kept and the same key can
     * appear more than once.
     */
    private val entries: MutableList<Pair<*, *>> = LinkedList()

    private fun addEntry(key: String, value: Any?) {
        entries.add(key to value)
    }

    private fun addEntries(list: List<Pair<*, *>>) {
        entries.addAll(list)
    }

    fun putString(key: String, value: String?): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putInt(key: String, value: Int): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putLong(key: String, value: Long): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putBoolean(key: String, value: Boolean): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putDouble(key: String, value: Double): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putTimestamp(key: String, value: Long): JsonMessage {
        putString(key, DateUtils.formatTimestampWithOffset(value))
        return this
    }

    fun putDelimitedList(key: String, value: DelimitedList): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putObject(key: String, value: JsonMessage?): JsonMessage {
        addEntry(key, value)
        return this
    }

    fun putJoined(key: String, delimiter: String, values: Collection<*>): JsonMessage {
        val list = DelimitedList(delimiter)
        list.appendAll(values)
        addEntry(key, list)
        return this
    }

    fun putJoinedList(key: String, values: Collection<*>): JsonMessage {
        return putJoined(key, DelimitedList.DEFAULT_DELIMITER, values)
    }

    fun putSerializable(key: String, element: JsonSerializable): JsonMessage {
        val message = JsonMessage()
        element.writeTo(message)
        putObject(key, message)
        return this
    }

    fun putSerializableList(
        rootKey: String,
        elementKey: String,
        collection: Collection<JsonSerializable>?
    ): JsonMessage {
        // Produces rootKey{elementKey{…}elementKey{…}}, one nested entry per element; a null
        // collection still writes an empty object.
        putObject(rootKey, JsonMessage().addSerializables(elementKey, collection))
        return this
    }

    fun addSerializables(elementKey: String, collection: Collection<JsonSerializable>?): JsonMessage {
        collection?.forEach {
            putSerializable(elementKey, it)
        }
        return this
    }

    fun <X> putMapped(
        rootKey: String,
        collection: Collection<X>?,
        mapper: JsonMapper<X>
    ): JsonMessage {
        val message = JsonMessage()
        // Each mapped message's entries are flattened into one object under rootKey rather than
        // nested per item; a null collection yields an empty object.
        collection?.map(mapper::map)?.forEach {
            message.addAll(it)
        }
        putObject(rootKey, message)
        return this
    }

    fun addAll(element: JsonMessage): JsonMessage {
        // Copies the pair references, so nested messages inside are shared with element rather
        // than duplicated.
        addEntries(element.entries)
        return this
    }

    fun writeTo(stringer: JsonStringer) {
        entries.forEach {
            // The cast holds because addEntry only accepts String keys.
            stringer.writeKey(it.first as String)
                .writeValue(it.second)
        }
    }

    /**
     * Returns an empty string if serialization fails.
     */
    override fun toString(): String {
        return try {
            val stringer = JsonStringer()
            writeTo(stringer)
            stringer.toString()
        } catch (e: Exception) {
            ""
        }
    }

    @Deprecated("")
    class DelimitedList @JvmOverloads constructor(
        private val delimiter: String = DEFAULT_DELIMITER) {
        private val buffer = StringBuilder()

        fun append(value: Any?): DelimitedList {
            // Booleans are written as 1 or 0, matching JsonStringer; with "#", appending true, 5
            // and "a" gives "1#5#a".
            val rawValue = (value as? Boolean)?.let { if (it) "1" else "0" } ?: value
            // The delimiter is added only once the buffer holds text, so none leads the result.
            if (buffer.isNotEmpty()) {
                buffer.append(delimiter)
            }
            buffer.append(rawValue)
            return this
        }

        fun appendAll(elements: Collection<*>) = apply {
            elements.forEach { append(it) }
        }

        override fun toString(): String {
            return buffer.toString()
        }

        companion object {
            const val DEFAULT_DELIMITER = "#"
        }
    }
}
