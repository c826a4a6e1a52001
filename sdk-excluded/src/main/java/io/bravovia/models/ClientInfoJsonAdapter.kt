/*
 * Converts ClientInfo to and from a JSON object with six keys. The nested features object goes
 * through the ClientFeatures adapter that Moshi supplies. fromJson gathers each key into a
 * nullable local. It then requires appId, features, permissions and requestedPermissions to be
 * present and non-null, while version and versionName may be absent or null. toJson writes all six
 * names in a fixed order. It passes null version or versionName values to the nullable adapters
 * instead of skipping them here.
 */
package io.bravovia.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ClientInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ClientInfo>() {
    /**
     * These names give the indices 0 to 5 matched in fromJson, so their order must stay in step
     * with the when branches.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("appId", "features", "permissions", "requestedPermissions",
            "version", "versionName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "appId")

    private val clientFeaturesAdapter: JsonAdapter<ClientFeatures> = moshi.adapter(ClientFeatures::class.java,
            emptySet(), "features")

    /**
     * Types.newParameterizedType builds the List<String> type at runtime, because a Class literal
     * cannot carry the type argument. The same adapter serves both permission lists.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "permissions")

    /**
     * javaObjectType gives the boxed Long, so this adapter can take a JSON null, unlike the
     * primitive boolean used in ClientFeaturesJsonAdapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "version")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "versionName")

    override fun fromJson(reader: JsonReader): ClientInfo {
        reader.beginObject()
        var appId: String? = null
        var features: ClientFeatures? = null
        var permissions: List<String>? = null
        var requestedPermissions: List<String>? = null
        var version: Long? = null
        var versionName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId",
                        "appId", reader)
                1 -> features = clientFeaturesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features",
                        "features", reader)
                2 -> permissions = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permissions",
                        "permissions", reader)
                3 -> requestedPermissions = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("requestedPermissions", "requestedPermissions", reader)
                // There is no null check here. A JSON null and a missing key both leave version
                // null, and a repeated key overwrites the earlier value.
                4 -> version = nullableLongAdapter.fromJson(reader)
                5 -> versionName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the four required fields can throw missingProperty. For example, an object with
        // just appId and features fails on permissions.
        return ClientInfo(
                appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
                features = features ?: throw Util.missingProperty("features", "features", reader),
                permissions = permissions ?: throw Util.missingProperty("permissions", "permissions", reader),
                requestedPermissions = requestedPermissions ?: throw
                        Util.missingProperty("requestedPermissions", "requestedPermissions", reader),
                version = version,
                versionName = versionName
        )
    }

    override fun toJson(writer: JsonWriter, value: ClientInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("features")
        clientFeaturesAdapter.toJson(writer, value.features)
        writer.name("permissions")
        listOfStringAdapter.toJson(writer, value.permissions)
        writer.name("requestedPermissions")
        listOfStringAdapter.toJson(writer, value.requestedPermissions)
        writer.name("version")
        nullableLongAdapter.toJson(writer, value.version)
        writer.name("versionName")
        nullableStringAdapter.toJson(writer, value.versionName)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ClientInfo").append(')')
    }
}
