/*
 * Converts JSON objects to Response<T> values and back, where types[0] gives the type used to read
 * and write result. fromJson matches keys against options by index. It reads error and result as
 * nullable values and success as a non-null boolean, and records in a bit mask which of the three
 * keys appeared. It then calls Kotlin's default-argument constructor, which is looked up by
 * reflection on first use and cached in constructorRef. toJson writes all three keys in the same
 * order.
 */
package io.bravovia.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Response<T>>() {
    private val options: JsonReader.Options = JsonReader.Options.of("error", "result", "success")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "error")

    /**
     * types[0] must be the type argument for T. An empty array fails with an index error when the
     * adapter is built.
     */
    private val nullableTAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(),
        "result")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "success")

    @Volatile
    private var constructorRef: Constructor<Response<T>>? = null

    override fun fromJson(reader: JsonReader): Response<T> {
        var error: Any? = null
        var result: T? = null
        var success = false
        // Bits 0, 1 and 2 stand for error, result and success. A set bit makes the constructor use
        // that parameter's default.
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
                    error = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffff and 0x1.toLong().inv()).toInt()
                }
                1 -> {
                    result = nullableTAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (0xffffffff and 0x2.toLong().inv()).toInt()
                }
                2 -> {
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                        "success", reader)
                    // For {"success":true} only this bit clears, leaving mask0 at -5, so error and
                    // result take their null defaults.
                    mask0 = mask0 and (0xffffffff and 0x4.toLong().inv()).toInt()
                }
            }
        }
        reader.endObject()
        // T is erased, so result's parameter is looked up as Any and the cast back to
        // Constructor<Response<T>> is unchecked.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<Response<T>> = constructorRef ?:
                (Response::class.java.getDeclaredConstructor(Any::class.java, Any::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<Response<T>>).also {
            constructorRef = it
        }
        return localConstructor.newInstance(
            error,
            result,
            success,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Response<T>?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error")
        nullableAnyAdapter.toJson(writer, value.error)
        writer.name("result")
        nullableTAnyAdapter.toJson(writer, value.result)
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }

    /**
     * 30 is the length of GeneratedJsonAdapter(Response).
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Response").append(')') }
}
