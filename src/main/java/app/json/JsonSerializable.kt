package app.json

/**
 * Implementers add their own fields to the message passed in by the caller.
 */
interface JsonSerializable {
    fun writeTo(message: JsonMessage)
}
