/*
 * Converts JSON objects to Network values and back. fromJson reads the object's keys, matches each
 * against options by index and hands the value to that field's adapter. It records in a bit mask
 * whether extras was present, then builds the result through Kotlin's default-argument
 * constructor. That constructor is found by reflection on first use and cached in constructorRef.
 * toJson writes extras then id.
 */
package io.bravovia.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.bravovia.models.Extras
import java.lang.reflect.Constructor

class NetworkJsonAdapter(moshi: Moshi) : JsonAdapter<Network>() {
    private val options: JsonReader.Options = JsonReader.Options.of("extras", "id")

    private val extrasAdapter: JsonAdapter<Extras> = moshi.adapter(Extras::class.java, emptySet(),
        "extras")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    @Volatile
    private var constructorRef: Constructor<Network>? = null

    override fun fromJson(reader: JsonReader): Network {
        var extras: Extras? = null
        var id: String? = null
        // Each set bit tells the constructor to use that parameter's default. Bit 0 is extras, so
        // -1 keeps Extras() unless the key appears.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    extras = extrasAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extras",
                        "extras", reader)
                    // Clears bit 0, so -1 becomes -2 and the constructor takes the parsed extras
                    // instead of Extras().
                    mask0 = mask0 and (0xffffffff and 0x1.toLong().inv()).toInt()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef ?:
                Network::class.java.getDeclaredConstructor(Extras::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
            constructorRef = this
        }
        // The trailing null fills the marker parameter. A missing id throws here, while an
        // explicit null id already threw in the loop.
        return localConstructor.newInstance(
            extras,
            id
            ?: throw Util.missingProperty("id", "id", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Network?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extras")
        extrasAdapter.toJson(writer, value.extras)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * 29 is the length of GeneratedJsonAdapter(Network).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Network").append(')') }
}
