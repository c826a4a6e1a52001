/*
 * Holds the nullable screen-on and screen-locked flags and converts them to and from a JSON string
 * with value equality. fromJson reads the is_screen_on and is_screen_locked keys, and toJson
 * writes them through putIfNotNull.
 */
package com.raltatia

import org.json.JSONException
import org.json.JSONObject

class ScreenStatusResult(
    val isScreenOn: Boolean?,
    val isScreenLocked: Boolean?
) {
    companion object {
        /**
         * Null, blank or malformed input returns null instead of a result.
         */
        fun fromJson(json: String?): ScreenStatusResult? {
            return if (json == null || json.isBlank()) null else {
                try {
                    JSONObject(json).run {
                        ScreenStatusResult(
                            optBooleanOrNull(this, "is_screen_on"),
                            optBooleanOrNull(this, "is_screen_locked")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }
        }
    }

    fun toJson(): String {
        return JSONObject().apply {
            putIfNotNull(this, "is_screen_on", isScreenOn)
            putIfNotNull(this, "is_screen_locked", isScreenLocked)
        }.toString()
    }

    /**
     * Two results are equal when both flags match, with null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return if (other is ScreenStatusResult) {
            this.isScreenOn == other.isScreenOn &&
                this.isScreenLocked == other.isScreenLocked
        } else {
            false
        }
    }

    /**
     * Combines the flags as 31 * h(isScreenOn) + h(isScreenLocked), where null counts as 0; for
     * example, (true, false) gives 31 * 1231 + 1237 = 39398.
     */
    override fun hashCode(): Int {
        var result = isScreenOn?.hashCode() ?: 0
        result = (31 * result) + (isScreenLocked?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ScreenStatusCoreResult(isScreenOn=$isScreenOn, isScreenLocked=$isScreenLocked)"
}
