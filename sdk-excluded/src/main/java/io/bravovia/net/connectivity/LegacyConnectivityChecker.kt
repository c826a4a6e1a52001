/*
 * Answers VPN and network-type queries from the active NetworkInfo reported by the system
 * connectivity service. Both the service and the NetworkInfo are fetched lazily on the first query
 * and then cached, so an instance keeps describing the network as it was at that first call.
 */
package io.bravovia.net.connectivity

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import io.bravovia.net.NetworkType
import io.bravovia.net.source.NetworkStatusSource

class LegacyConnectivityChecker constructor(context: Context) : NetworkStatusSource {

  /**
   * The lambda only runs on first access, after construction, so reading connectivityManager,
   * which is declared below, works; any Throwable from the lookup is turned into a cached null.
   */
  private val networkInfoLazy = lazy<NetworkInfo?> {
    try {
      connectivityManager?.activeNetworkInfo
    } catch (ignored: Throwable) {
      null
    }
  }
  private val networkInfo by networkInfoLazy

  /**
   * The loader is itself a function, so it serves directly as the lazy initializer.
   */
  private val managerLazy = lazy(LegacyConnectivityServiceLoader(context))
  private val connectivityManager by managerLazy

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  override fun isVpn(): Boolean? = networkInfo?.let { it.type == ConnectivityManager.TYPE_VPN }

  /**
   * All five mobile subtypes map to CELLULAR; TYPE_VPN, other types and a missing NetworkInfo all
   * return null.
   */
  override fun getNetworkType(): NetworkType? = when (networkInfo?.type) {
    ConnectivityManager.TYPE_BLUETOOTH -> NetworkType.BLUETOOTH
    ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
    ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
    ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_MOBILE_MMS,
    ConnectivityManager.TYPE_MOBILE_SUPL -> NetworkType.CELLULAR
    ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
    else -> null
  }

  private class LegacyConnectivityServiceLoader(
    private val context: Context
  ) : () -> ConnectivityManager? {
    /**
     * A safe cast gives null instead of throwing if the service is absent or of another type.
     */
    override fun invoke(): ConnectivityManager? =
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
  }
}
