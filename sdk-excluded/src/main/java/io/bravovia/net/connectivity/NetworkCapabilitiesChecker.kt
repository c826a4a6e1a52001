/*
 * Answers VPN and network-type queries from the NetworkCapabilities of the active Network. The
 * lookups chain lazily: connectivity service, then active network, then its capabilities. Each is
 * resolved on first use and cached, and a null or a thrown error at any step leaves the
 * capabilities null.
 */
package io.bravovia.net.connectivity

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import io.bravovia.net.NetworkType
import io.bravovia.net.source.NetworkStatusSource

@TargetApi(Build.VERSION_CODES.M)
class NetworkCapabilitiesChecker constructor(context: Context) : NetworkStatusSource {

  /**
   * Null when there is no manager or active network, or when either call throws.
   */
  private val capabilitiesLazy = lazy<NetworkCapabilities?> {
    try {
      activeNetwork?.let { connectivityManager?.getNetworkCapabilities(it) }
    } catch (ignored: Throwable) {
      null
    }
  }
  private val capabilities by capabilitiesLazy

  private val managerLazy = lazy(ConnectivityServiceLoader(context))
  private val connectivityManager by managerLazy

  private val networkLazy = lazy<Network?> {
    try {
      connectivityManager?.activeNetwork
    } catch (ignored: Throwable) {
      null
    }
  }
  private val activeNetwork by networkLazy

  /**
   * Unknown capabilities count as lacking every transport, so getNetworkType falls through to
   * null.
   */
  private fun hasTransport(transport: Int) = capabilities?.hasTransport(transport) ?: false

  /**
   * Unlike hasTransport, this keeps null for unknown capabilities, so "unknown" stays distinct
   * from "not a VPN".
   */
  override fun isVpn(): Boolean? = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)

  /**
   * The first matching branch wins, so a network with both cellular and Wi-Fi transports reports
   * CELLULAR. A network with VPN and Wi-Fi transports reports WIFI, and one with only a VPN
   * transport reports null.
   */
  override fun getNetworkType(): NetworkType? = when {
    hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkType.BLUETOOTH
    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> NetworkType.WIFI
    else -> null
  }

  private class ConnectivityServiceLoader(
    private val context: Context
  ) : () -> ConnectivityManager? {
    override fun invoke(): ConnectivityManager? =
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
  }
}
