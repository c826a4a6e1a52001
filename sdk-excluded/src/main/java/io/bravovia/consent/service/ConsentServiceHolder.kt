/*
 * Creates the consent service on first access and reuses it afterwards.
 */
package io.bravovia.consent.service

import io.bravovia.core.network.ServiceFactory

internal val service by lazy { ServiceFactory.create(ConsentService::class) }
