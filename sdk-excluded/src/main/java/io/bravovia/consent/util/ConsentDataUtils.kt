/*
 * Gathers helpers that compare ConsentData records by content and by date, and that decide whether
 * a new consent needs submitting.
 */
package io.bravovia.consent.util

import io.bravovia.consent.iab.models.TcfString
import io.bravovia.consent.models.ConsentData
import io.bravovia.extensions.add
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Any Throwable from construction yields null instead of propagating.
 */
internal fun toTcfString(tcf: ConsentData): TcfString? = try {
    TcfString(tcf)
} catch (e: Throwable) {
    null
}

private fun expiryDate() = Date().add(-24, TimeUnit.HOURS)

// Comparisons
internal fun isSameConsent(data: ConsentData?, other: ConsentData?): Boolean {
    // Two nulls, or two equal records, match here. One null against one non-null fails at the
    // granted check. Date is never compared.
    if (data == other) return true
    if (data?.granted != other?.granted) return false
    if (data?.iabString != other?.iabString) return false
    if (data?.source !== other?.source) return false
    return true
}

/**
 * True for a date less than 24 hours old, e.g. a date an hour old passes and one two days old
 * does not.
 */
internal fun isValid(consent: ConsentData): Boolean {
    val expiryDate = expiryDate()
    return consent.date.after(expiryDate)
}

internal fun isNewer(consent: ConsentData, other: ConsentData): Boolean {
    // The comparison is strict, so equal dates make both isNewer and isOlder false.
    return other.date.before(consent.date)
}

internal fun isOlder(consent: ConsentData, other: ConsentData): Boolean {
    return isNewer(other, consent)
}

internal fun shouldSubmit(consent: ConsentData, data: ConsentData?): Boolean {
    // Missing stored data, or stored data older than 24 hours, always submits. Otherwise it
    // submits only when the stored date is strictly before consent's date. For example, stored
    // data one hour old against a consent dated now submits, while identical dates do not.
    if (data == null || !isValid(data)) return true
    return isOlder(data, consent)
}
