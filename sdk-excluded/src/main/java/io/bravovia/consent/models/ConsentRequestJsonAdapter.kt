/*
 * Converts ConsentRequest to and from a JSON object with the keys asset, consent and uid. All
 * three fields are required and non-null. Reading throws on an explicit null as soon as it is
 * read, and on a missing key only after the whole object has been consumed. The nested consent
 * object is handled by whatever ConsentData adapter Moshi supplies.
 */
package io.bravovia.consent.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ConsentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("asset", "consent", "uid")

  /**
   * This single String adapter serves both asset and uid. Its "asset" name only labels errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "asset")

  private val consentDataAdapter: JsonAdapter<ConsentData> =
      moshi.adapter<ConsentData>(ConsentData::class.java, emptySet(), "consent")

  override fun toString(): String = "GeneratedJsonAdapter(" + "ConsentRequest" + ")"

  override fun fromJson(reader: JsonReader): ConsentRequest {
    var asset: String? = null
    var consent: ConsentData? = null
    var uid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Option indexes follow the key order given in options. A repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> asset = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset", "asset",
            reader)
        1 -> consent = consentDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consent",
            "consent", reader)
        2 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader aligned on the next key, so unknown keys do not
          // break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments map each local to its constructor parameter. Each missing key throws and
    // names the field.
    return ConsentRequest(
        asset = asset ?: throw Util.missingProperty("asset", "asset", reader),
        consent = consent ?: throw Util.missingProperty("consent", "consent", reader),
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ConsentRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("asset")
    stringAdapter.toJson(writer, value.asset)
    writer.name("consent")
    consentDataAdapter.toJson(writer, value.consent)
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.endObject()
  }
}
