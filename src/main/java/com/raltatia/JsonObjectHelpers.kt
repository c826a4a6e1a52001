/*
 * Null-aware JSON helpers: a missing or JSON-null key reads as null, and a null value is never
 * put.
 */
package com.raltatia

import org.json.JSONObject

internal fun optBooleanOrNull(json: JSONObject, key: String): Boolean? =
    if (json.has(key) && !json.isNull(key)) json.optBoolean(key) else null

internal fun putIfNotNull(json: JSONObject, key: String, value: Any?) {
    if (value != null) json.put(key, value)
}
