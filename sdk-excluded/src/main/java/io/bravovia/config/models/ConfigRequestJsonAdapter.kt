/*
 * Converts a ConfigRequest to and from one JSON object with eight keys, handing each value to a
 * Moshi adapter that is looked up once, when this adapter is built. Reading walks the object's
 * keys, matches each key to its position in the options table and keeps the value in a local
 * variable. Unknown keys are skipped. After the object closes, all eight values must have been
 * seen, or the read fails. Writing emits all eight keys in a fixed order. The list adapter gets
 * its element adapter for ConfigRequest.Adapter from the same Moshi instance.
 */
package io.bravovia.config.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import io.bravovia.identifier.IdentifierType
import io.bravovia.models.ClientInfo
import io.bravovia.models.DeviceInfo
import io.bravovia.models.DeviceNetwork

internal class ConfigRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigRequest>() {
  /**
   * selectName returns a key's index in this table, so the when branches 0 to 7 in fromJson must
   * follow this exact order. For example, "uid" yields 5 and "version" yields 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adapters", "asset", "client",
      "device", "network", "uid", "uidType", "version")

  private val listOfAdapterAdapter: JsonAdapter<List<ConfigRequest.Adapter>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ConfigRequest.Adapter::class.java),
      emptySet(), "adapters")

  /**
   * One adapter serves asset, uid and version. The "asset" argument only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "asset")

  private val clientInfoAdapter: JsonAdapter<ClientInfo> = moshi.adapter(ClientInfo::class.java,
      emptySet(), "client")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
      emptySet(), "device")

  private val deviceNetworkAdapter: JsonAdapter<DeviceNetwork> =
      moshi.adapter(DeviceNetwork::class.java, emptySet(), "network")

  private val identifierTypeAdapter: JsonAdapter<IdentifierType> =
      moshi.adapter(IdentifierType::class.java, emptySet(), "uidType")

  /**
   * An explicit JSON null for any key throws unexpectedNull at once. An absent key throws
   * missingProperty only after the whole object has been read. If a key appears twice, the later
   * value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): ConfigRequest {
    var adapters: List<ConfigRequest.Adapter>? = null
    var asset: String? = null
    var client: ClientInfo? = null
    var device: DeviceInfo? = null
    var network: DeviceNetwork? = null
    var uid: String? = null
    var uidType: IdentifierType? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            adapters = listOfAdapterAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adapters",
                "adapters", reader)
        }
        1 -> {
            asset = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset", "asset",
                reader)
        }
        2 -> {
            client = clientInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client",
                "client", reader)
        }
        3 -> {
            device = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
                "device", reader)
        }
        4 -> {
            network = deviceNetworkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("network",
                "network", reader)
        }
        5 -> {
            uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        }
        6 -> {
            uidType = identifierTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uidType",
                "uidType", reader)
        }
        7 -> {
            version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                "version", reader)
        }
        else -> {
          // selectName returns -1 for a key that is not in the table and does not consume it. Both
          // the name and its value must be skipped to keep the reader aligned with the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is consumed before the required-value checks below. As a result, a missing key is
    // reported only once the reader is past the whole object.
    reader.endObject()
    return ConfigRequest(
        adapters = adapters ?: throw Util.missingProperty("adapters", "adapters", reader),
        asset = asset ?: throw Util.missingProperty("asset", "asset", reader),
        client = client ?: throw Util.missingProperty("client", "client", reader),
        device = device ?: throw Util.missingProperty("device", "device", reader),
        network = network ?: throw Util.missingProperty("network", "network", reader),
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        uidType = uidType ?: throw Util.missingProperty("uidType", "uidType", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  /**
   * A null ConfigRequest is rejected instead of being written as JSON null. Callers that need null
   * output must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ConfigRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adapters")
    listOfAdapterAdapter.toJson(writer, value.adapters)
    writer.name("asset")
    stringAdapter.toJson(writer, value.asset)
    writer.name("client")
    clientInfoAdapter.toJson(writer, value.client)
    writer.name("device")
    deviceInfoAdapter.toJson(writer, value.device)
    writer.name("network")
    deviceNetworkAdapter.toJson(writer, value.network)
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("uidType")
    identifierTypeAdapter.toJson(writer, value.uidType)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  /**
   * 35 is only the initial buffer capacity. The resulting text names ConfigRequest as the target
   * type.
   */
  override fun toString(): String = StringBuilder(35)
      .append("GeneratedJsonAdapter(").append("ConfigRequest").append(')')
      .toString()
}
