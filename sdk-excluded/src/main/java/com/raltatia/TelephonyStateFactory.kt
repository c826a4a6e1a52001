/*
 * Builds TelephonyInfo objects from services obtained through an SdkContext. findEnabledPhoneState
 * picks the first telephony manager whose subscription is reported enabled. It pairs that manager
 * with a ServiceStateHolder through findMatchingRepository and wraps both with createPhoneState.
 * When no subscription is enabled, createDefaultPhoneState uses the provider's default manager and
 * the first holder instead. createPhoneState stores a network generation checker factory on the
 * SdkContext the first time it runs. Every later TelephonyInfo shares that factory's config
 * repository and NR state matcher.
 */
package com.raltatia

import android.telephony.TelephonyManager

internal class TelephonyStateFactory(
    private val serviceLocator: SdkContext
) {

    /**
     * Finds and returns the phone state of the first telephony manager whose
     * subscription is enabled. If none is enabled, it returns a default state.
     */
    fun findEnabledPhoneState(): TelephonyInfo {

        // Map iteration order decides which manager wins when several subscriptions are enabled. A
        // null from isSubscriptionEnabled counts as not enabled.
        val enabledPhoneState = serviceLocator.getTelephonyManagerProvider().getTelephonyManagers().entries
            .firstOrNull { serviceLocator.getSubscriptionRepository().isSubscriptionEnabled(it.key) == true }

        return if (enabledPhoneState != null) {
            val telephonyManager = enabledPhoneState.value
            // The subscription id used here comes from the SdkContext, not from the key of the
            // chosen map entry.
            val matchingPhoneStateRepository = findMatchingRepository(
                telephonyManager = telephonyManager,
                subscriptionId = serviceLocator.getSubscriptionId(),
                telephonyPhoneStateRepositories = serviceLocator.getTelephonyPhoneStateRepositories()
            )
            createPhoneState(telephonyManager, matchingPhoneStateRepository, serviceLocator.getSubscriptionId())
        } else {
            // Reached when no entry passes the check, including when the manager map is empty.
            createDefaultPhoneState()
        }
    }

    /**
     * Returns a TelephonyInfo object for the provided TelephonyManager instance
     */
    fun createPhoneState(
        telephonyManager: TelephonyManager?,
        telephonyPhoneStateRepository: ServiceStateHolder,
        subscriptionId: Int
    ): TelephonyInfo {
        // The network generation checker factory is created lazily and shared
        if (serviceLocator._networkGenerationCheckerFactory == null) {
            // Built only while the field is still null. Later calls reuse the stored instance.
            serviceLocator._networkGenerationCheckerFactory = NetworkGenerationCheckerFactory(
                serviceLocator.getConfigRepository(),
                serviceLocator.getNrStateMatcher()
            )
        }
        // Non-null here, because the branch above assigns the field whenever it was null.
        val networkGenerationCheckerFactory = serviceLocator._networkGenerationCheckerFactory!!
        // A new NetworkGenerationChecker is built on each call around the given holder. Its config
        // repository and NR matcher come from the shared factory.
        return TelephonyInfo(
            deviceSdk = serviceLocator.getDeviceSdk(),
            context = serviceLocator.getParentApplication(),
            telephonyManager = telephonyManager,
            permissionChecker = serviceLocator.getPermissionChecker(),
            subscriptionInfo = serviceLocator.getSubscriptionRepository(),
            telephonyPhoneStateRepository = telephonyPhoneStateRepository,
            networkState = serviceLocator.getNetworkStateRepository(),
            networkGenerationChecker = NetworkGenerationChecker(
                telephonyPhoneStateRepository,
                networkGenerationCheckerFactory.configRepository,
                networkGenerationCheckerFactory.nrStateMatcher
            ),
            cellsInfoRepository = serviceLocator.getCellsInfoRepository(),
            subscriptionId = subscriptionId
        )
    }

    /**
     * Picks the first holder whose phone state, built with the given manager, matches the state
     * built with the holder's own manager. The comparison covers network types, SIM and network
     * country and operator values, data activity, data state and SIM state. It falls back to the
     * first holder when nothing matches.
     */
    fun findMatchingRepository(
        subscriptionId: Int,
        telephonyManager: TelephonyManager?,
        telephonyPhoneStateRepositories: List<ServiceStateHolder>
    ): ServiceStateHolder {

        // An empty list makes the fallback first() throw NoSuchElementException.
        return telephonyPhoneStateRepositories.firstOrNull {
            // Each candidate costs two createPhoneState calls, so two new TelephonyInfo objects
            // are built per holder checked.
            val telephonyPhoneState = createPhoneState(telephonyManager, it, subscriptionId)
            val defaultTelephonyPhoneState = createPhoneState(
                telephonyManager = it.telephonyManager,
                telephonyPhoneStateRepository = it,
                subscriptionId = subscriptionId
            )
            // With a null telephonyManager, the block is skipped and the false fallback rejects
            // every candidate, so the first holder is returned.
            telephonyManager?.run {
                // SIM state treats null as 0 on either side. The other values are compared as
                // returned, so two nulls count as equal.
                telephonyPhoneState.getNetworkType() == defaultTelephonyPhoneState.getNetworkType() &&
                        telephonyPhoneState.telephonyManager?.simCountryIso == defaultTelephonyPhoneState.telephonyManager?.simCountryIso &&
                        telephonyPhoneState.getSimOperator() == defaultTelephonyPhoneState.getSimOperator() &&
                        telephonyPhoneState.getSimOperatorName() == defaultTelephonyPhoneState.getSimOperatorName() &&
                        telephonyPhoneState.getDataActivity() == defaultTelephonyPhoneState.getDataActivity() &&
                        (telephonyPhoneState.telephonyManager?.simState ?: 0) == (defaultTelephonyPhoneState.telephonyManager?.simState ?: 0) &&
                        telephonyPhoneState.getDataState() == defaultTelephonyPhoneState.getDataState() &&
                        telephonyPhoneState.getNetworkCountryIso() == defaultTelephonyPhoneState.getNetworkCountryIso() &&
                        telephonyPhoneState.getNetworkOperator() == defaultTelephonyPhoneState.getNetworkOperator() &&
                        telephonyPhoneState.getDataNetworkType() == defaultTelephonyPhoneState.getDataNetworkType() &&
                        telephonyPhoneState.getVoiceNetworkType() == defaultTelephonyPhoneState.getVoiceNetworkType()
            } ?: false
        } ?: telephonyPhoneStateRepositories.first()
    }

    /**
     * An empty holder list makes first() throw NoSuchElementException here as well.
     */
    fun createDefaultPhoneState(): TelephonyInfo {
        return createPhoneState(
            telephonyManager = serviceLocator.getTelephonyManagerProvider().defaultTelephonyManager,
            telephonyPhoneStateRepository = serviceLocator.getTelephonyPhoneStateRepositories().first(),
            subscriptionId = serviceLocator.getSubscriptionId()
        )
    }
}
