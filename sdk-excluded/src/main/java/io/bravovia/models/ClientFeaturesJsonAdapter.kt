/*
 * Reads and writes ClientFeatures as a JSON object with four boolean keys. fromJson reads the
 * object in one pass, matching each key by its index in options and keeping it in a nullable
 * local. It builds the data class only after endObject, so all four keys must be present. toJson
 * writes the same four keys in the same order. Both directions share one boolean adapter from the
 * Moshi instance.
 */
package io.bravovia.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientFeaturesJsonAdapter(moshi: Moshi) : JsonAdapter<ClientFeatures>() {
    /**
     * The order of these names fixes the indices 0 to 3 that selectName returns and that the when
     * in fromJson matches. Reordering or adding a name means changing both places.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("androidx", "backgroundLocation", "coarseLocation",
            "gpsLocation")

    /**
     * One primitive boolean adapter serves all four fields, even though the lookup is labeled with
     * androidx.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "androidx")

    override fun fromJson(reader: JsonReader): ClientFeatures {
        reader.beginObject()
        // Null here means the key has not been seen yet. A key given as a JSON null throws
        // unexpectedNull instead of staying null.
        var androidx: Boolean? = null
        var backgroundLocation: Boolean? = null
        var coarseLocation: Boolean? = null
        var gpsLocation: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> androidx = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("androidx",
                        "androidx", reader)
                1 -> backgroundLocation = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("backgroundLocation", "backgroundLocation",
                        reader)
                2 -> coarseLocation = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("coarseLocation", "coarseLocation", reader)
                3 -> gpsLocation = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("gpsLocation", "gpsLocation", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name moves the reader past all of an
                    // unknown key's content, such as a whole nested array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the object throws missingProperty here. If a key appears twice, the
        // last value read wins.
        return ClientFeatures(
                androidx = androidx ?: throw Util.missingProperty("androidx", "androidx",
                        reader),
                backgroundLocation = backgroundLocation ?: throw
                        Util.missingProperty("backgroundLocation", "backgroundLocation", reader),
                coarseLocation = coarseLocation ?: throw Util.missingProperty("coarseLocation",
                        "coarseLocation", reader),
                gpsLocation = gpsLocation ?: throw Util.missingProperty("gpsLocation",
                        "gpsLocation", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ClientFeatures?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("androidx")
        booleanAdapter.toJson(writer, value.androidx)
        writer.name("backgroundLocation")
        booleanAdapter.toJson(writer, value.backgroundLocation)
        writer.name("coarseLocation")
        booleanAdapter.toJson(writer, value.coarseLocation)
        writer.name("gpsLocation")
        booleanAdapter.toJson(writer, value.gpsLocation)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ClientFeatures").append(')') }
}
