/*
 * Turns an epoch timestamp, in seconds or milliseconds, into a short English phrase describing how
 * long ago it was. It buckets the difference from the current time using millisecond constants in
 * the companion object. Times older than a week fall back to an absolute day, short month name and
 * year. Future or non-positive times give null.
 */
package com.selsatec.iken.extensions

import java.text.SimpleDateFormat
import java.util.Calendar

class TimeAgo {

    fun getTimeAgo(ts: Long): String? {
        var ts = ts

        // Values below 10^12 are taken as seconds, e.g. 1700000000 becomes 1700000000000 ms.
        if (ts < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            ts *= SECOND_MILLIS
        }
        val cal = Calendar.getInstance()
        cal.timeInMillis = ts
        val now = System.currentTimeMillis()

        // A time after now or at or before the epoch returns null instead of a phrase.
        if (ts > now || ts <= 0) {
            return null
        }

        val diff = now - ts
        // Worked cases: a 45-minute diff gives "45 minutes ago", 70 minutes "an hour ago", 5 hours
        // "5 hours ago", 30 hours "yesterday", and 3.5 days rounds down to "3 days ago".
        return if (diff < MINUTE_MILLIS) {
            "just now"
        } else if (diff < 2 * MINUTE_MILLIS) {
            "a minute ago"
        } else if (diff < 50 * MINUTE_MILLIS) {
            (diff / MINUTE_MILLIS).toString() + " minutes ago"
        } else if (diff < 90 * MINUTE_MILLIS) {
            "an hour ago"
        } else if (diff < 24 * HOUR_MILLIS) {
            (diff / HOUR_MILLIS).toString() + " hours ago"
        } else if (diff < 48 * HOUR_MILLIS) {
            "yesterday"
        } else if (diff == WEEK_MILLIS.toLong()) {
            (diff / WEEK_MILLIS).toString() + " week ago"
        } else if (diff < WEEK_MILLIS) {
            (diff / DAY_MILLIS).toString() + " days ago"
        } else {
            // The month name comes from the default locale, and the day and year come from cal,
            // which already holds the timestamp.
            val date =
                SimpleDateFormat("MMM").format(cal.time)
            cal.get(Calendar.DATE)
                .toString() + " " + date + " " + cal.get(
                Calendar.YEAR
            )
        }
    }

    companion object {
        /**
         * These are Int constants; the largest, one week, is 604800000 and fits in an Int.
         */
        private const val SECOND_MILLIS = 1000
        private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
        private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
        private const val DAY_MILLIS = 24 * HOUR_MILLIS
        private const val WEEK_MILLIS = 7 * DAY_MILLIS
    }

}
