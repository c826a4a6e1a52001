/*
 * Gets the device's public IP through a resolver using the configured endpoints, lists
 * non-loopback local addresses for each network interface as a JSON array string, and keeps public
 * IP results in a key-value store. A saved result is stored twice: as a single last address and
 * time, and as one entry in a JSON object keyed by network connection type. clearPublicIps removes
 * all three keys together.
 */
package com.raltatia

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PublicIpRepository(
    private val configRepository: ConfigRepository,
    private val deviceIpResolver: DeviceIpResolver,
    private val keyValueRepository: KeyValueStore
) : PublicIpSource {

    /**
     * Any failure, including reading the config, returns null instead of throwing.
     */
    override fun getPublicIpAddress(): String? {
        return try {
            val endpoints = configRepository.config.locationConfig.publicIpEndpoints
            deviceIpResolver.getPublicIpString(endpoints)
        } catch (e: Exception) {
            null
        }
    }

    override fun getLocalIpAddresses(): String? {
        val networkInterfaces = ArrayList<NetworkInterfaceAddresses>()
        // If enumeration throws, the interfaces collected before the failure are still serialized
        // below.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val displayName = networkInterface.displayName
                val inetAddresses = networkInterface.inetAddresses
                val addresses = ArrayList<LocalIpAddress>()
                while (inetAddresses.hasMoreElements()) {
                    val address = inetAddresses.nextElement()
                    // Loopback addresses are dropped, and address families other than IPv4 and
                    // IPv6 are ignored.
                    if (!address.isLoopbackAddress) {
                        if (address is Inet6Address) {
                            // IPv6 host addresses carry the interface name as a "%scope" suffix
                            val hostAddress = address.hostAddress.replace("%$displayName", "")
                            addresses.add(LocalIpAddress(hostAddress, true))
                            continue
                        }
                        if (address is Inet4Address) {
                            addresses.add(LocalIpAddress(address.hostAddress, false))
                        }
                    }
                }
                // An interface left with no usable address gets no entry in the array.
                if (addresses.isNotEmpty()) {
                    networkInterfaces.add(NetworkInterfaceAddresses(displayName, addresses))
                }
            }
        } catch (e: Exception) {
        }
        val array = JSONArray()
        for (networkInterface in networkInterfaces) {
            val interfaceJson = JSONObject()
            try {
                val addressesJson = JSONObject()
                for (localIpAddress in networkInterface.addresses) {
                    // put replaces an existing key, so an interface with several addresses of one
                    // family keeps only the last one of that family.
                    if (localIpAddress.isIpv6) {
                        addressesJson.put("ipv6", deviceIpResolver.ipv6AddressFormatter.format(localIpAddress.address))
                        continue
                    }
                    addressesJson.put("ipv4", deviceIpResolver.ipv4AddressFormatter.format(localIpAddress.address))
                }
                interfaceJson.put(networkInterface.name, addressesJson)
            } catch (e: JSONException) {
            }
            // An interface whose JSON could not be built is still added, as an empty object.
            array.put(interfaceJson)
        }
        return array.toString()
    }

    override fun saveLastPublicIp(publicIp: PublicIpResult) {
        keyValueRepository.saveString(KEY_LAST_PUBLIC_IP, publicIp.ipAddress)
        keyValueRepository.saveLong(KEY_LAST_PUBLIC_IP_TIME, publicIp.time)
        // Stored text that does not parse starts a fresh object, which drops the earlier entries.
        val json = try {
            JSONObject(lastPublicIps)
        } catch (e: JSONException) {
            JSONObject()
        }
        val value = try {
            JSONObject().apply {
                // putOpt skips null values, so null fields are left out of the stored entry.
                putOpt("network_connection_type", publicIp.networkConnectionType)
                putOpt("public_ip", publicIp.ipAddress)
                putOpt("time", publicIp.time)
                putOpt("nc_is_not_vpn", publicIp.isNotVpn)
            }
        } catch (e: JSONException) {
            null
        }
        try {
            // Keying by connection type keeps one entry per type: a new result replaces the
            // earlier one for the same type and leaves other types alone. A null value leaves the
            // key untouched.
            json.putOpt(publicIp.networkConnectionType.toString(), value)
        } catch (e: JSONException) {
        }
        keyValueRepository.saveString(KEY_LAST_PUBLIC_IPS, json.toString())
    }
    val lastPublicIps: String
        get() = keyValueRepository.loadString(KEY_LAST_PUBLIC_IPS, "{}")

    override fun clearPublicIps() {
        keyValueRepository.removeString(KEY_LAST_PUBLIC_IP)
        keyValueRepository.removeString(KEY_LAST_PUBLIC_IP_TIME)
        keyValueRepository.removeString(KEY_LAST_PUBLIC_IPS)
    }

    companion object {
        private const val KEY_LAST_PUBLIC_IP = "last_public_ip"
        private const val KEY_LAST_PUBLIC_IP_TIME = "last_public_ip_time"
        private const val KEY_LAST_PUBLIC_IPS = "last_public_ips"
    }
}
