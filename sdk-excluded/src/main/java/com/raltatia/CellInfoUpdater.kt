/*
 * Fetches fresh cell information from TelephonyManager and turns its asynchronous callback into a
 * blocking call that returns a list. The caller's thread waits on a latch while the callback runs
 * on the injected executor. A missing fine-location permission, a timeout or a caught exception
 * each yield an empty list.
 */
package com.raltatia

import android.annotation.SuppressLint
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

internal class CellInfoUpdater(
    private val permissionChecker: PermissionChecker,
    private val executor: Executor,
    private val crashReporter: CrashReporter
) : CellInfoProvider {

    @SuppressLint("MissingPermission")
    override fun getCellInfo(telephonyManager: TelephonyManager?): List<CellInfo> {
        // Without fine-location permission no request is made and an empty list is returned.
        if (!permissionChecker.hasFineLocationPermission()) {
            return emptyList()
        }

        var newCellInfo: List<CellInfo> = emptyList()
        try {
            // The latch counts one callback, so the waiting thread resumes as soon as onCellInfo
            // delivers a result.
            val latch = CountDownLatch(1)

            // If telephonyManager is null, no request is sent and nothing counts the latch down.
            telephonyManager?.requestCellInfoUpdate(executor,
                object : TelephonyManager.CellInfoCallback() {
                    override fun onCellInfo(cellsInfo: MutableList<CellInfo>) {
                        newCellInfo = cellsInfo

                        latch.countDown()
                    }
                })

            // The wait is capped at two seconds; if no callback arrives in time, newCellInfo is
            // still the empty list it started as.
            latch.await(2, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            crashReporter.reportExceptionWithMessage(
                "PostApi29CellInfoUpdater: update requestCellsInfo()",
                e
            )
        } catch (e: NullPointerException) {
            crashReporter.reportExceptionWithMessage(
                "PostApi29CellInfoUpdater: update requestCellsInfo()",
                e
            )
        }
        return newCellInfo
    }
}
