/*
 * Converts ConsentData to and from a JSON object with the keys date, granted, iabString and
 * source, using Moshi. Reading fills local variables and records in a bit mask which fields
 * appeared. It then calls ConsentData's reflective defaults constructor, which it looks up once
 * and caches. Writing always emits all four keys in a fixed order, using a separate delegate
 * adapter for each field type.
 */
package io.bravovia.consent.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

public class ConsentDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("date", "granted", "iabString",
      "source")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "granted")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "iabString")

  private val nullableConsentSourceAdapter: JsonAdapter<ConsentSource?> =
      moshi.adapter<ConsentSource?>(ConsentSource::class.java, emptySet(), "source")

  /**
   * Caches the reflective constructor lookup so it runs only on the first read. Volatile lets
   * another thread see a reference stored by the thread that looked it up.
   */
  @Volatile
  private var constructorRef: Constructor<ConsentData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "ConsentData" + ")"

  override fun fromJson(reader: JsonReader): ConsentData {
    var date: Date? = null
    var granted: Boolean? = null
    var iabString: String? = null
    var source: ConsentSource? = null
    // Each set bit tells the defaults constructor to use the parameter's default: bit 0 is date,
    // bit 2 is iabString and bit 3 is source. For example, JSON with only date and granted leaves
    // the mask at 0xfffffffe, so iabString and source take their defaults. Granted's bit is never
    // cleared, because granted has no default and must be present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null fails here with a message naming the field. A key that is absent
          // fails later, when the constructor is called.
          granted = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("granted", "granted", reader)
        }
        2 -> {
          iabString = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          source = nullableConsentSourceAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructorRef = this.constructorRef ?:
        ConsentData::class.java.getDeclaredConstructor(Date::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, ConsentSource::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The last argument fills the constructor marker slot and is always null. Date may be null
    // here only when its mask bit is still set, in which case the default replaces it.
    return localConstructorRef.newInstance(
        date,
        granted ?: throw Util.missingProperty("granted", "granted", reader),
        iabString,
        source,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ConsentData?) {
    // Null values are rejected. Callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    dateAdapter.toJson(writer, value.date)
    writer.name("granted")
    booleanAdapter.toJson(writer, value.granted)
    writer.name("iabString")
    nullableStringAdapter.toJson(writer, value.iabString)
    writer.name("source")
    nullableConsentSourceAdapter.toJson(writer, value.source)
    writer.endObject()
  }
}
