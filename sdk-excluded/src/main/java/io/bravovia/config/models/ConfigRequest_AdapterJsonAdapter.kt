/*
 * Reads and writes ConfigRequest.Adapter as a JSON object with the keys extras, id and version.
 * Only id is required and must be non-null. Extras and version may be absent or null and then end
 * up null. Unknown keys are skipped, as in the ConfigRequest adapter.
 */
package io.bravovia.config.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import io.bravovia.models.Extras

internal class ConfigRequest_AdapterJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigRequest.Adapter>() {
  /**
   * This order must match the when branches 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("extras", "id", "version")

  private val nullableExtrasAdapter: JsonAdapter<Extras> = moshi.adapter(Extras::class.java,
      emptySet(), "extras")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "version")

  override fun fromJson(reader: JsonReader): ConfigRequest.Adapter {
    var extras: Extras? = null
    var id: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent extras key and an explicit null both leave extras null, so the two cases
        // cannot be told apart after reading.
        0 -> extras = nullableExtrasAdapter.fromJson(reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> version = nullableStringAdapter.fromJson(reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id fails here. For example, {"version":"1"} throws missingProperty for id.
    return ConfigRequest.Adapter(
        extras = extras,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        version = version
    )
  }

  /**
   * Whether a null extras or version is written as JSON null or dropped depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ConfigRequest.Adapter?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extras")
    nullableExtrasAdapter.toJson(writer, value.extras)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  override fun toString(): String = StringBuilder(43)
      .append("GeneratedJsonAdapter(").append("ConfigRequest.Adapter").append(')')
      .toString()
}
