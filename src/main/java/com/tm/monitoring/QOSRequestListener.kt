package com.tm.monitoring

import androidx.annotation.Keep
import java.util.TreeMap

/**
 * The TreeMap hands over entries sorted by ascending Long key.
 */
@Keep
interface QOSRequestListener {
    /**
     * Called when the QOS request is done
     * @param qosPerDay the QOS times per day
     */
    fun onRequestFinished(qosPerDay: TreeMap<Long, QOSBreakdown>)
}
