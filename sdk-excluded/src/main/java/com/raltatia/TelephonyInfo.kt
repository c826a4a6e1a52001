/*
 * Reads telephony state for one subscription through an optional TelephonyManager and
 * ServiceStateHolder. A missing manager, denied permission or unsupported SDK becomes a fallback
 * value such as null, 0, -1, an empty list or "Unknown". The cell identity and signal strength
 * getters take a CellInfo list from the caller and pick the first registered entry of one radio
 * type. Phone-state permission is compared with false, so only an explicit false counts as denied.
 * Carrier aggregation and 5G checks parse the text of the service state, and the 5G checks also
 * consult NetworkGenerationChecker.
 */
package com.raltatia

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthWcdma
import android.telephony.NetworkRegistrationInfo
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import com.raltatia.sdk.data.telephony.mapper.RadioTypeMapper
import com.raltatia.sdk.domain.network.NetworkGenerationType
import java.util.regex.Pattern

class TelephonyInfo(
    val deviceSdk: DeviceSdk,
    val parentApplication: ApplicationInfo,
    val telephonyManager: TelephonyManager?,
    val permissionChecker: PermissionChecker,
    val telephonySubscriptions: TelephonySubscriptions,
    val serviceStateHolder: ServiceStateHolder?,
    val networkStateRepository: NetworkStateRepository,
    val networkGenerationChecker: NetworkGenerationChecker,
    val cellsInfoRepository: CellsInfoRepository,
    val subscriptionId: Int
) {
    /**
     * Matches the flag as it appears in the service state's text, allowing spaces around the
     * equals sign and capturing true or false.
     */
    val carrierAggregationPattern: Pattern =
        Pattern.compile("mIsUsingCarrierAggregation\\s*=\\s*(true|false)")

    /**
     * @return null if unknown
     */
    fun isUsingCarrierAggregation(): Boolean? {
        // Without a service state the answer is unknown, so the result is null rather than false.
        val serviceState = getServiceStateString() ?: return null
        return carrierAggregationPattern.matcher(serviceState).run {
            if (find()) {
                // group() is the whole match, so "mIsUsingCarrierAggregation = true" gives true
                // and "mIsUsingCarrierAggregation=false" gives false.
                group().contains("true")
            } else {
                // The flag is absent from the text, so the answer stays unknown.
                null
            }
        }
    }

    /**
     * Null when the SDK flag is off or no CDMA cell in the list is registered. Only the first
     * registered cell counts, so a second registered CDMA cell is ignored. The GSM, LTE and signal
     * strength getters follow the same pattern.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getCdmaCellIdentity(cellsInfo: List<CellInfo>): CellIdentityCdma? {
        if (!deviceSdk.isCellInfoSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoCdma>()
            .firstOrNull { it.isRegistered }
            ?.cellIdentity
    }

    @SuppressLint("MissingPermission")
    fun getCdmaCellLocation(): CdmaCellLocation? {
        // Location is read only with location permission. The safe cast gives null when the phone
        // reports a GSM location instead.
        return (telephonyManager?.takeIf { permissionChecker.hasLocationPermission() }
            ?.cellLocation as? CdmaCellLocation)
    }

    fun getDataActivity(): Int {
        // A missing manager reports 0.
        return telephonyManager?.dataActivity ?: 0
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getGsmCellIdentity(cellsInfo: List<CellInfo>): CellIdentityGsm? {
        if (!deviceSdk.isCellInfoSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoGsm>()
            .firstOrNull { it.isRegistered }
            ?.cellIdentity
    }

    @SuppressLint("NewApi", "MissingPermission")
    fun getDataNetworkType(): Int {
        // Any of the three conditions gives 0. The null check on telephonyManager also lets the
        // else branch read it without a safe call.
        return if (permissionChecker.hasPhoneStatePermission() == false || telephonyManager == null || !deviceSdk.isDataNetworkTypeSupported) {
            0
        } else {
            telephonyManager.dataNetworkType
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getLteCellIdentity(cellsInfo: List<CellInfo>): CellIdentityLte? {
        if (!deviceSdk.isCellInfoSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoLte>()
            .firstOrNull { it.isRegistered }
            ?.cellIdentity
    }

    fun getDataState(): Int {
        return try {
            // -1 covers both a missing manager and a SecurityException thrown by the read.
            telephonyManager?.dataState ?: -1
        } catch (e: SecurityException) {
            -1
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun getWcdmaCellIdentity(cellsInfo: List<CellInfo>): CellIdentityWcdma? {
        // Gated by the WCDMA flag rather than the general cell info flag, like the WCDMA signal
        // strength getter below.
        if (!deviceSdk.isWcdmaSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoWcdma>()
            .firstOrNull { it.isRegistered }
            ?.cellIdentity
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getCdmaSignalStrength(cellsInfo: List<CellInfo>): CellSignalStrengthCdma? {
        if (!deviceSdk.isCellInfoSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoCdma>()
            .firstOrNull { it.isRegistered }
            ?.cellSignalStrength
    }

    @SuppressLint("MissingPermission", "NewApi", "HardwareIds")
    fun getDeviceId(): String? {
        // Denied phone-state permission or the post-Q flag gives null. Otherwise, when the IMEI
        // flag is on, the phone type picks MEID for "CDMA" and IMEI for "GSM", and any other case
        // falls back to deviceId. These strings must match what getPhoneTypeName returns.
        return if (permissionChecker.hasPhoneStatePermission() == false || deviceSdk.isPostQSupported) {
            null
        } else if (deviceSdk.isImeiSupported && getPhoneTypeName() == "CDMA") {
            telephonyManager?.meid
        } else if (deviceSdk.isImeiSupported && getPhoneTypeName() == "GSM") {
            telephonyManager?.imei
        } else {
            telephonyManager?.deviceId
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getGsmSignalStrength(cellsInfo: List<CellInfo>): CellSignalStrengthGsm? {
        if (!deviceSdk.isCellInfoSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoGsm>()
            .firstOrNull { it.isRegistered }
            ?.cellSignalStrength
    }

    /**
     * Returns the ISO country code of the current registered operator.
     */
    fun getNetworkCountryIso(): String? {
        return if (deviceSdk.isServiceStateSupported) {
            // The value from getSubscriptionCountryCode is passed as the slot index. When it is
            // null, the manager's default networkCountryIso is used, as on SDKs without the
            // service state flag.
            val slotIndex = telephonySubscriptions.getSubscriptionCountryCode(subscriptionId)
            if (slotIndex != null) {
                telephonyManager?.getNetworkCountryIso(slotIndex)
            } else {
                telephonyManager?.networkCountryIso
            }
        } else {
            telephonyManager?.networkCountryIso
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getLteSignalStrength(cellsInfo: List<CellInfo>): CellSignalStrengthLte? {
        if (!deviceSdk.isCellInfoSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoLte>()
            .firstOrNull { it.isRegistered }
            ?.cellSignalStrength
    }

    fun getNetworkOperator(): String? {
        return telephonyManager?.networkOperator
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun getWcdmaSignalStrength(cellsInfo: List<CellInfo>): CellSignalStrengthWcdma? {
        if (!deviceSdk.isWcdmaSupported) return null
        return cellsInfo
            .filterIsInstance<CellInfoWcdma>()
            .firstOrNull { it.isRegistered }
            ?.cellSignalStrength
    }

    fun getNetworkRegistrationInfoList(): List<NetworkRegistrationInfo> {
        return if (deviceSdk.isServiceStateSupported) {
            // Empty when either the holder or its current service state is null.
            serviceStateHolder?.serviceState?.networkRegistrationInfoList ?: emptyList()
        } else {
            emptyList()
        }
    }

    @SuppressLint("MissingPermission", "NewApi")
    fun getNetworkType(): Int {
        // An unknown permission state counts as granted
        return if (permissionChecker.hasPhoneStatePermission() != false) {
            // When permission is not denied, the service state flag selects dataNetworkType over
            // networkType, and a missing manager gives 0.
            if (deviceSdk.isServiceStateSupported) {
                telephonyManager?.dataNetworkType ?: 0
            } else {
                telephonyManager?.networkType ?: 0
            }
        } else if (parentApplication.targetsQOrLater && deviceSdk.isPostQSupported) {
            // Denied permission takes the type from NetworkStateRepository only when the app
            // targets Q or later and the device is post-Q. In every other denied case networkType
            // is read directly.
            networkStateRepository.getRadioNetworkType()
        } else telephonyManager?.networkType ?: 0
    }

    fun getPhoneTypeName(): String {
        return telephonyManager?.run {
            // Unlisted types turn into their number as text, so 7 becomes "7". A null manager
            // gives "Unknown".
            when (phoneType) {
                TelephonyManager.PHONE_TYPE_NONE -> "None"
                TelephonyManager.PHONE_TYPE_GSM -> "GSM"
                TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
                TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                else -> phoneType.toString()
            }
        } ?: "Unknown"
    }

    fun getServiceStateString(): String? {
        // The carrier aggregation pattern and the NR checks both search this text.
        return serviceStateHolder?.serviceState?.toString()
    }

    fun getSimOperator(): String? {
        return telephonyManager?.simOperator
    }

    fun getSimOperatorName(): String? {
        return telephonyManager?.simOperatorName
    }

    @TargetApi(Build.VERSION_CODES.N)
    @SuppressLint("MissingPermission")
    fun getVoiceNetworkType(): Int? {
        // Null when permission is denied, the SDK flag is off or the manager is missing.
        return if (permissionChecker.hasPhoneStatePermission() != false && deviceSdk.isDataNetworkTypeSupported) {
            telephonyManager?.voiceNetworkType
        } else null
    }

    @SuppressLint("MissingPermission")
    fun getGsmCellLocation(): GsmCellLocation? {
        // Mirrors getCdmaCellLocation for GSM: null without location permission or when the
        // location is CDMA.
        return telephonyManager?.takeIf { permissionChecker.hasLocationPermission() }
            ?.cellLocation as? GsmCellLocation
    }

    /**
     * Checks the NR state and frequency range parsed from the service state,
     * then the display info's override network type.
     */
    fun isNrConnected(): Boolean {
        val checker = networkGenerationChecker

        // The checks run in order (NR state, then frequency range, then override network type),
        // and the first match returns true. A null service state skips both parsed checks and
        // leaves only the display info.
        val nrState = checker.serviceStateHolder.serviceState?.let {
            checker.radioTypeMapper.getServiceStateValue(it.toString(), RadioTypeMapper.NR_STATE)
        }
        if (nrState == 2) return true

        // The service state is converted to text and parsed again here rather than reusing the
        // first result.
        val nrFrequencyRange = checker.serviceStateHolder.serviceState?.let {
            checker.radioTypeMapper.getServiceStateValue(it.toString(), RadioTypeMapper.NR_FREQUENCY_RANGE)
        }
        if (nrFrequencyRange == 4) return true

        // A null display info compares as null and gives false.
        return checker.serviceStateHolder.telephonyDisplayInfo?.overrideNetworkType == 4
    }

    fun isFiveGConnected(): Boolean {
        // The network type comes from getNetworkType, so it follows the same permission and SDK
        // branches.
        val networkType = getNetworkType()

        // 2 is NOT_RESTRICTED, 3 is CONNECTED
        val isConnectedWithNr =
            networkGenerationChecker.getConnectionState() == 2 ||
                    networkGenerationChecker.getConnectionState() == 3

        // getConnectionState is called twice above, and each call is evaluated on its own. State 2
        // or 3, or a network type that maps to FIVE_G, makes this true.
        return isConnectedWithNr ||
                networkGenerationChecker.getNetworkGeneration(networkType) == NetworkGenerationType.FIVE_G
    }

    /**
     * Returns the roaming status of the device.
     */
    fun isRoaming(): Boolean {
        // Comparing with true turns a missing manager into false.
        return telephonyManager?.isNetworkRoaming == true
    }
}
