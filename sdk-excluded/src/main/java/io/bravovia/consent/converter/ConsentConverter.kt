/*
 * Builds ConsentData from an IAB TCF string, either already parsed or raw. Both overloads lead to
 * the same mapping, and the result is always tagged with the IAB source.
 */
package io.bravovia.consent.converter

import io.bravovia.consent.iab.models.TcfPurpose
import io.bravovia.consent.iab.models.TcfString
import io.bravovia.consent.models.ConsentData
import io.bravovia.consent.models.ConsentSource

internal object ConsentConverter {

  private val purposes = arrayOf(
      TcfPurpose.STORE_INFORMATION,
      TcfPurpose.MARKET_RESEARCH,
      TcfPurpose.DEVELOP_AND_IMPROVE_PRODUCTS
  )

  fun toConsentData(consent: TcfString): ConsentData {
    val date = consent.lastUpdated
    // Granted comes from a single TcfString check over the three purposes in the array above, so a
    // change to that array changes what counts as consent.
    val granted = consent.isPurposesAccepted(*purposes)
    val iabString = consent.iabString
    val source = ConsentSource.IAB

    return ConsentData(date, granted, iabString, source)
  }

  fun toConsentData(value: String): ConsentData {
    val consent = TcfString(value)
    return toConsentData(consent)
  }
}
