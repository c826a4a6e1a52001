/*
 * Exposes speed-test values as properties: separate mobile and Wi-Fi counters, a test timestamp,
 * and the last downlink speed with its own timestamp. Each property delegates its reads and writes
 * to a private PrefDelegate built from a fixed key and a zero default.
 */
package app.prefs

object SpeedTestStore {

    private object Key {
        const val SPEED_TEST_COUNTER_WIFI = "KEY_SPEEDTEST_NUM_WIFI"
        const val SPEED_TEST_COUNTER_MOBILE = "KEY_SPEEDTEST_NUM_MOBILE"
        const val SPEED_TEST_TS = "KEY_SPEEDTEST_TS"
        const val LAST_MEASURED_DL_SPEED = "KEY_LAST_ST_DL"
        const val LAST_MEASURED_DL_SPEED_TS = "KEY_LAST_ST_DL_TS"
    }

    /**
     * The delegates sit in named fields so the public properties below can use them with `by`.
     */
    private val mobileCountStore = PrefDelegate(Key.SPEED_TEST_COUNTER_MOBILE, 0)
    private val wifiCountStore = PrefDelegate(Key.SPEED_TEST_COUNTER_WIFI, 0)
    private val speedTestTsStore = PrefDelegate(Key.SPEED_TEST_TS, 0L)
    private val lastDlSpeedStore = PrefDelegate(Key.LAST_MEASURED_DL_SPEED, 0L)
    private val lastDlSpeedTsStore = PrefDelegate(Key.LAST_MEASURED_DL_SPEED_TS, 0L)

    var dailySpeedTestCounterMobile by mobileCountStore
    var dailySpeedTestCounterWifi by wifiCountStore
    var speedTestTs by speedTestTsStore
    var lastMeasuredDownlinkSpeed by lastDlSpeedStore
    var lastMeasuredDownlinkSpeedTs by lastDlSpeedTsStore
}
