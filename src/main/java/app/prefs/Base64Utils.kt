package app.prefs

import android.util.Base64
import android.util.Log

/**
 * Decodes a base64 value; invalid input is reported and returned unchanged.
 */
fun base64Decode(value: String): String =
    try {
        // The decoded bytes are read as UTF-8. NO_WRAP matches base64Encode, which writes no line
        // breaks.
        Base64.decode(value.toByteArray(), Base64.NO_WRAP).toString(Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        Log.w("Base64Utils", e)
        value
    }

/**
 * Encodes a value as base64; on failure the error is reported and the value is returned unchanged.
 */
fun base64Encode(value: String): String =
    try {
        // toByteArray uses UTF-8, matching the charset base64Decode assumes.
        Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)
    } catch (e: Exception) {
        Log.w("Base64Utils", e)
        value
    }
