/*
 * A callback contract for cell selection and precise data-connection changes. Each call also
 * carries the current network type.
 */
package telephony.listeners

import android.telephony.PreciseDataConnectionState
import sdk.core.cell.CellData.ROCellIdentity

interface CellInfoListener {
    fun onCellChosen(
        cellIdentity: ROCellIdentity,
        bandDirection: String,
        band: Int,
        direction: Int,
        bandwidth: Int,
        networkType: Int
    )

    fun onDataConnectionChanged(preciseDataConnectionState: PreciseDataConnectionState, networkType: Int)
}
