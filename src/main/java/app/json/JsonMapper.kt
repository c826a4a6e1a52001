/*
 * Converts one item to a JsonMessage; putMapped merges each result into one object.
 */
package app.json

fun interface JsonMapper<X> {

    fun map(x: X): JsonMessage
}
