/*
 * Builds inclusive millisecond ranges. ofLastDays(n) spans n+1 local days, from midnight n days
 * back to the end of today.
 */
package com.tm.tracking.time

data class TimeSpan(val start: Long, val end: Long) {
    companion object {

        @JvmStatic
        fun ofLastDays(numberOfDays: Int): TimeSpan {
            val startOfTodayMillis = DateUtils.getStartOfDay(System.currentTimeMillis())
            val from = startOfTodayMillis - (86400000L * numberOfDays)
            val to = startOfTodayMillis + 86400000L - 1
            return TimeSpan(from, to)
        }
    }
}
