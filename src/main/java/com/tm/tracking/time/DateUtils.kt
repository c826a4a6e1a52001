/*
 * Provides day, hour and time-zone helpers on epoch milliseconds, used for daily windows and
 * message timestamps.
 */
package com.tm.tracking.time

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

object DateUtils {
    @JvmStatic
    fun getStartOfDay(timestamp: Long): Long {
        // Shifts into local time, truncates to a whole day, then shifts back. With offset
        // 7_200_000, the input 90_000_000 becomes 97_200_000, drops 10_800_000 to 86_400_000, and
        // returns 79_200_000, which is local midnight.
        val offset = TimeZone.getDefault().getOffset(timestamp)

        var newTimestamp: Long = timestamp + offset
        newTimestamp -= newTimestamp % (86400000L)
        newTimestamp -= offset

        return newTimestamp
    }

    @JvmStatic
    fun getEndOfDay(timestamp: Long): Long {
        // This is the last millisecond of the same local day.
        return getStartOfDay(timestamp) + 86400000L - 1
    }

    @JvmStatic
    fun getDayOfYear(date: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        return calendar.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun formatTimestampWithOffset(timestamp: Long): String {
        val offset = TimeZone.getDefault().getOffset(timestamp)
        val sb = StringBuilder()
        // Hex millis and hex offset are joined by "#". A negative offset prints in two's
        // complement, so -3_600_000 prints as ffc91180.
        sb.append(java.lang.Long.toHexString(timestamp)).append("#").append(Integer.toHexString(offset))
        return sb.toString()
    }

    @JvmStatic
    fun diffWithOffset(timestamp: Long, offset: Long, timeNanos: Long): Long =
        abs(timestamp - offset + (timeNanos / 1000_000))

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatDateTime(timestamp: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timestamp))

    @JvmStatic
    fun formatDate(date: Date?) = if(date == null) "null" else formatTimestampWithOffset(date.time)

    @JvmStatic
    fun getHourOfDay(timestamp: Long): Int {
        val c = Calendar.getInstance()
        c.timeInMillis = timestamp
        return c.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * @return the timestamp truncated to the start of its hour
     */
    @JvmStatic
    fun getStartOfHour(ts: Long): Long = ts - ts % 3600000

    /**
     * Wall clock minus elapsedRealtime gives the boot time, so a timeNanos measured since boot
     * becomes wall-clock millis: 1_000_000 − 400_000 + 300_000 = 900_000.
     */
    @JvmStatic
    fun getElapsedUptime(timeNanos: Long): Long = diffWithOffset(System.currentTimeMillis(), android.os.SystemClock.elapsedRealtime(), timeNanos)
}
