/*
 * Converts between server date strings, Calendar and Date values and display text. The parsers cut
 * a fixed "yyyy-MM-dd" prefix, put a space where the separator at index 10 stood, and try an
 * offset pattern with a colon before falling back to the general zone pattern. The relative-time
 * methods measure a millisecond gap to the device clock and pick a string or plural resource
 * through AppUtils2. No state is shared; each call builds its own formatters.
 */
package app.assessment

import android.util.Log
import com.weltalia.tapestryandroid.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Reads fixed positions, so it expects at least "yyyy-MM-dd"; shorter input throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    fun toCalendar(ymd: String): Calendar {
        val year: Int = Integer.parseInt(ymd.substring(0, 4))
        val month: Int = Integer.parseInt(ymd.substring(5, 7)) - 1
        val day: Int = Integer.parseInt(ymd.substring(8, 10))
        val calendar = Calendar.getInstance()
        // Only the date fields are set, so the result keeps the current time of day and the device
        // zone; the month from the string is shifted down by one because Calendar months start at
        // 0.
        calendar.set(year, month, day)
        return calendar
    }

    /**
     * Zero-pads to two digits by hand, e.g. hour 9 and minute 5 give "09:05".
     */
    fun formatTime(c: Calendar): String {
        val hour: Int = c.get(Calendar.HOUR_OF_DAY)
        val minute: Int = c.get(Calendar.MINUTE)
        return (if (hour < 10) "0$hour" else hour.toString()) + ":" +
                if (minute < 10) "0$minute" else minute.toString()
    }

    fun formatIso8601(c: Calendar): String {
        // zone offset as +HHMM
        val TZ: String = SimpleDateFormat("Z", Locale.US).format(c.getTime())

        val year: Int = c.get(Calendar.YEAR)
        val month: Int = c.get(Calendar.MONTH) + 1
        val day: Int = c.get(Calendar.DAY_OF_MONTH)
        val hour: Int = c.get(Calendar.HOUR_OF_DAY)
        val minute: Int = c.get(Calendar.MINUTE)
        val second: Int = c.get(Calendar.SECOND)
        // With TZ "+0530" the tail becomes "+05", then ":", then "30", so the offset gets a colon
        // after the padded seconds.
        return year.toString() + "-" +
                (if (month < 10) "0$month" else month.toString()) + "-" +
                (if (day < 10) "0$day" else day.toString()) + "T" +
                (if (hour < 10) "0$hour" else hour.toString()) + ":" +
                (if (minute < 10) "0$minute" else minute.toString()) + ":" +
                (if (second < 10) "0$second" else second.toString()) +
                TZ.dropLast(2) + ":" + // sign and hours
                TZ.drop(3) // captures minutes
    }

    /**
     * The day is not padded and the month is the short English name, e.g. day 5 gives "5", a
     * space, the month abbreviation, a space and the year.
     */
    fun formatDateLong(c: Calendar): String {
        val year: Int = c.get(Calendar.YEAR)
        val monthSt = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH)
        val day: String = c.get(Calendar.DAY_OF_MONTH).toString()
        return day + " " + monthSt + " " + year.toString()
    }

    fun formatDate(c: Calendar): String {
        val year: Int = c.get(Calendar.YEAR)
        val month: Int = c.get(Calendar.MONTH) + 1
        val day: Int = c.get(Calendar.DAY_OF_MONTH)
        return year.toString() + "-" +
                (if (month < 10) "0$month" else month.toString()) + "-" +
                if (day < 10) "0$day" else day.toString()
    }

    /**
     * Today and yesterday are bounded by local midnight, not by a rolling 24 hours, so the day
     * buckets shift with the time of day.
     */
    fun formatTimeAgo(date: String): String {
        // Character 10, the separator, is replaced by a space. Input shorter than 11 characters
        // throws.
        // An offset written with a colon ("+00:00", as formatIso8601 writes the app's own times) is
        // read as "+0000", the form the server sends, which the zone pattern below parses.
        val dateParsed: String = (date.substring(0, 10) + " " + date.substring(11)).replace(Regex("([+-]\\d\\d):(\\d\\d)"), "$1$2")
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:sszzz", Locale.ENGLISH)
        val readableFormatter = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
        val dateTime: Date = formatter.parse(dateParsed)!!
        var ts: Long = dateTime.time

        val now = System.currentTimeMillis()
        val fmt: SimpleDateFormat = SimpleDateFormat("HHmmss", Locale.ENGLISH)
        val nowTs = fmt.format(now)
        // milliseconds elapsed since local midnight
        val tsOffset =
            Integer.parseInt(nowTs.substring(0, 2)) * 3600000 +
                    Integer.parseInt(nowTs.substring(2, 4)) * 60000 +
                    Integer.parseInt(nowTs.substring(4, 6)) * 1000
        // Negative when the date lies in the future; that case falls to the full readable date.
        val diff = now - ts

        val _2MINUTES = 2 * 60 * 1_000
        val _1HOUR = 60 * 60 * 1_000
        val _2HOURS = 2 * _1HOUR
        // start of today
        val _1DAY = tsOffset
        // A week counts back from local midnight, so it spans seven full days plus the hours
        // already gone today.
        val _1WEEK = 7 * 24 * _1HOUR + tsOffset

        return if (diff < 0) {
            readableFormatter.format(dateTime)
        } else if (diff < 60 * 1_000) {
            AppUtils2.getFormattedString(R.string.feed_now)
        } else if (diff in 60 * 1_000..<_2MINUTES) {
            AppUtils2.getFormattedString(R.string.feed_minute)
        } else if (diff in _2MINUTES..<_1HOUR) {
            // Whole minutes, rounded down: a diff of 300000 gives 5.
            val mins = (diff / 60_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.feed_mins, mins, mins)
        } else if (diff in _1HOUR..<_2HOURS) {
            AppUtils2.getFormattedString(R.string.feed_hour)
        } else if (diff in _2HOURS..<_1DAY) {
            // Empty when less than two hours have passed since midnight, since then _2HOURS is not
            // below _1DAY.
            val hours = (diff / 3_600_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.feed_hours, hours, hours)
        } else if (diff in _1DAY..<(_1DAY + 24 * 3_600_000)) {
            AppUtils2.getFormattedString(R.string.feed_yesterday)
        } else if (diff in (_1DAY + 24 * 3_600_000)..<_1WEEK) {
            // With tsOffset at 10 hours and diff at 40 hours, (40 - 10) / 24 gives 1, plus one
            // gives 2 days.
            val days = ((diff - _1DAY) / 86_400_000).toInt() + 1 // +1 because if we skipped the hour+ block, there will be at least 2 days
            AppUtils2.getQuantityString2(R.plurals.feed_days, days, days)
        } else {
            readableFormatter.format(dateTime)
        }
    }

    /**
     * Unlike formatTimeAgo, every bound here is a fixed length from now; a time already passed
     * gives the "any time" text.
     */
    fun formatTimeUntil(timeMillis: Long): String {
        val diff = timeMillis - System.currentTimeMillis()

        val _2MINUTES = 2 * 60 * 1_000
        val _1HOUR = 60 * 60 * 1_000
        val _2HOURS = 2 * _1HOUR
        val _1DAY = 24 * _1HOUR
        val _2DAYS = 2 * 24 * _1HOUR

        return if (diff < 0) {
            AppUtils2.getFormattedString(R.string.upcoming_any_time)
        } else if (diff < _2MINUTES) {
            AppUtils2.getFormattedString(R.string.upcoming_minute)
        } else if (diff < _1HOUR) {
            val mins = (diff / 60_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.upcoming_mins, mins, mins)
        } else if (diff < _2HOURS) {
            AppUtils2.getFormattedString(R.string.upcoming_hour)
        } else if (diff < _1DAY) {
            val hours = (diff / 3_600_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.upcoming_hours, hours, hours)
        } else if (diff < _2DAYS) {
            AppUtils2.getFormattedString(R.string.upcoming_day)
        } else {
            // Rounded down, so 3 days and 5 hours ahead gives 3.
            val days = (diff / 86_400_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.upcoming_days, days, days)
        }
    }

    /**
     * Input under 60 seconds yields 0 minutes; 90 seconds gives 1 minute, 7200 seconds gives 2
     * hours.
     */
    fun formatDuration(seconds: Long): String {
        val timestamp = seconds * 1000

        val _1HOUR = 60 * 60 * 1_000
        val _1DAY = 24 * _1HOUR

        return if (timestamp < _1HOUR) {
            val mins = (timestamp / 60_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.duration_mins, mins, mins)
        } else if (timestamp < _1DAY) {
            val hours = (timestamp / 3_600_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.duration_hours, hours, hours)
        } else {
            val days = (timestamp / 86_400_000).toInt()
            AppUtils2.getQuantityString2(R.plurals.duration_days, days, days)
        }
    }

    /**
     * The first pattern takes offsets such as "+05:30" or "Z"; if it fails, the general zone
     * pattern takes "+0530" or zone names. A failure there is not caught and reaches the caller.
     */
    fun parseDate(ds: String): Date? {
        val dateParsed: String = ds.substring(0, 10) + " " + ds.substring(11)
        Log.d("DateUtils", ds)
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ssXXX", Locale.ENGLISH).parse(dateParsed)
        } catch (e: Exception) {
            SimpleDateFormat("yyyy-MM-dd HH:mm:sszzz", Locale.ENGLISH).parse(dateParsed)
        }
    }

    fun now(): String {
        return formatTimestamp(Date())
    }

    /**
     * A bare T is not a valid SimpleDateFormat pattern letter, so an underscore is formatted in
     * its place and then replaced.
     */
    fun formatTimestamp(date: Date): String {
        // Output format: YYYY-MM-DDTHH:MM:SS±HH:MM
        return SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZZ", Locale.ENGLISH).format(date).replace("_", "T")
    }

    fun toDate(ds: String): Date? {
        return parseDate(ds)
    }

    /**
     * Parses like parseDate, then renders as hour:minute followed by the day, full month name and
     * year; a failed second parse throws.
     */
    fun formatDateTimeLong(ds: String): String {
        val dateParsed: String = ds.substring(0, 10) + " " + ds.substring(11)
        val formatter = SimpleDateFormat("HH:mm dd MMMM yyyy", Locale.ENGLISH)
        Log.d("DateUtils", ds)
        val date: Date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZZ", Locale.ENGLISH).parse(dateParsed)!!
        } catch (e: Exception) {
            SimpleDateFormat("yyyy-MM-dd HH:mm:sszzz", Locale.ENGLISH).parse(dateParsed)!!
        }
        return formatter.format(date)
    }

    /**
     * Returns 0 when parseDate gives null; a parse that fails in both patterns still throws.
     */
    fun parseToMillis(ds: String): Long {
        val date = parseDate(ds)
        return (date?.time ?: 0L)
    }
}
