/*
 * Adapts Android's ImsMmTelManager to the ImsApi interface. Through it, callers read IMS calling
 * settings and register or unregister registration and capability callbacks. Every operation goes
 * through withManager, which acts only on Android R or later when the device reports IMS support;
 * otherwise it returns a fallback. The manager is cached in one field, set by the subscription
 * constructor or fetched lazily for the default subscription. A lookup that fails leaves the field
 * null, so the next operation tries the lookup again.
 */
package telephony.ims

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.ims.ImsManager
import android.telephony.ims.ImsMmTelManager
import android.telephony.ims.RegistrationManager
import com.tm.monitoring.MonitoringCore
import app.core.ims.api.ImsApi
import java.util.concurrent.Executor

@SuppressLint("MissingPermission")
class ImsMmTelWrapper(private val context: Context) : ImsApi {

    /**
     * Null until a lookup succeeds; only loadManager assigns it, and once non-null it is never
     * replaced.
     */
    private var imsMmTelManager: ImsMmTelManager? = null

    /**
     * The manager is resolved once here, and later calls reuse it while it is non-null.
     */
    constructor(context: Context, subscriptionId: Int) : this(context) {
        imsMmTelManager = loadManager(subscriptionId)
    }

    /**
     * Returns a new wrapper bound to subscriptionId and leaves this instance unchanged.
     */
    override fun forSubscription(context: Context, subscriptionId: Int) =
        createForSubscription(context, subscriptionId)

    /**
     * The manager lookup runs in the new wrapper's constructor, not on this instance.
     */
    fun createForSubscription(context: Context, subscriptionId: Int): ImsMmTelWrapper? =
        ImsMmTelWrapper(context, subscriptionId)

    @Suppress("DEPRECATION")
    @SuppressLint("SystemServiceDetected")
    private fun loadManager(subscriptionId: Int): ImsMmTelManager? {
        // Below Android R or with an invalid subscription id, nothing is loaded and the current
        // field, possibly null, is returned.
        if (AndroidHelper.sdkVersion() >= Build.VERSION_CODES.R
            && SubscriptionManager.isValidSubscriptionId(subscriptionId)
        ) {
            // A failed lookup is logged and leaves the field null instead of throwing.
            imsMmTelManager = try {
                (context.getSystemService(Context.TELEPHONY_IMS_SERVICE) as ImsManager)
                    .getImsMmTelManager(subscriptionId)
            } catch (e: Exception) {
                MonitoringCore.logError(e)
                null
            }
        }
        return imsMmTelManager
    }

    @TargetApi(Build.VERSION_CODES.R)
    private fun <T> withManager(default: T, consumer: (ImsMmTelManager) -> T): T {
        // Starting from default means a too-old SDK, missing IMS support or a null manager all
        // yield the fallback; for example, getVoWiFiMode then returns -1.
        var result = default
        if (AndroidHelper.sdkVersion() >= Build.VERSION_CODES.R
            && AndroidHelper.features().imsSupported()
        ) {
            // The consumer runs only when a manager was obtained.
            getOrLoadManager()?.also {
                result = consumer.invoke(it)
            }
        }
        return result
    }

    private fun getOrLoadManager(): ImsMmTelManager? {
        if (imsMmTelManager == null) {
            // If the subscription constructor's lookup failed, this later call falls back to the
            // default subscription instead of the one requested.
            imsMmTelManager = loadManager(SubscriptionManager.getDefaultSubscriptionId())
        }
        return imsMmTelManager
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun registerRegistrationCallback(
        executor: Executor, callback: RegistrationManager.RegistrationCallback
    ) {
        // With no manager the registration is skipped without any signal, so the callback never
        // fires.
        withManager(null) {
            it.registerImsRegistrationCallback(executor, callback)
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun unregisterRegistrationCallback(callback: RegistrationManager.RegistrationCallback) {
        // Unregistering can itself trigger a manager load on a wrapper that has none yet.
        withManager(null) {
            it.unregisterImsRegistrationCallback(callback)
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun registerCapabilityCallback(
        executor: Executor, callback: ImsMmTelManager.CapabilityCallback
    ) {
        withManager(null) {
            it.registerMmTelCapabilityCallback(executor, callback)
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun unregisterCapabilityCallback(callback: ImsMmTelManager.CapabilityCallback) {
        withManager(null) {
            it.unregisterMmTelCapabilityCallback(callback)
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun getVoWiFiMode() = withManager(-1) {
        it.voWiFiModeSetting
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun isTtyOverVolteEnabled() = withManager(false) {
        it.isTtyOverVolteEnabled
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun isAdvancedCallingEnabled() = withManager(false) {
        it.isAdvancedCallingSettingEnabled
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun isVoWiFiEnabled() = withManager(false) {
        it.isVoWiFiSettingEnabled
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun isVoWiFiRoamingEnabled() = withManager(false) {
        it.isVoWiFiRoamingSettingEnabled
    }

    @TargetApi(Build.VERSION_CODES.R)
    override fun isVtEnabled() = withManager(false) {
        it.isVtSettingEnabled
    }
}
