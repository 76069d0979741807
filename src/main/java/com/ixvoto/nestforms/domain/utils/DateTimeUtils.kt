/*
 * Converts between Date values and the fixed text patterns used for stored dates and times,
 * formats them for display in device or locale patterns, and counts days or minutes relative to
 * now. Every member sits on one singleton object. The fixed-pattern SimpleDateFormat instances are
 * created once and shared by all callers, while the two locale patterns are rebuilt on each read.
 * Dispatch helpers read a Dispatch's separate date and time strings, parse them with the stored
 * patterns and reformat them for display. The day counters measure against local midnight as built
 * by today().
 */
package com.ixvoto.nestforms.domain.utils

import android.content.Context
import android.text.format.DateFormat
import com.ixvoto.nestforms.domain.model.Dispatch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// ------------------------------------------------------------------------------------------------
// Static Functions
// ------------------------------------------------------------------------------------------------

/**
 * Functions for date and time operations.
 */
object DateTimeUtils {
    /**
     * Day counts below divide elapsed milliseconds by the fixed 24-hour day; midnight-to-midnight
     * counts round to the nearest day, others truncate toward zero.
     */
    const val MILLISECONDS_IN_MINUTE: Long = 60 * 1000L
    const val MILLISECONDS_IN_HOUR: Long = 60 * 60 * 1000L
    const val MILLISECONDS_IN_DAY: Long = 24 * 60 * 60 * 1000L

    /**
     * English is fixed for the stored patterns, so parsing and formatting stored values does not
     * vary with the device locale.
     */
    private val defaultLocale: Locale = Locale.ENGLISH

    // standard formats
    private val dateDBFormat = SimpleDateFormat("yyyy-MM-dd", defaultLocale)
    private val timeDBFormat = SimpleDateFormat("HH:mm", defaultLocale)
    private val shortTimeDBFormat = SimpleDateFormat("H:mm", defaultLocale)
    private val fullTimeDBFormat = SimpleDateFormat("HH:mm:ss", defaultLocale)
    private val dateTimeDBFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", defaultLocale)
    private val fullDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", defaultLocale)
    /**
     * Z writes the numeric zone offset, such as +0100, after the seconds.
     */
    private val fullDateTimeFormatWithTimezone = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", defaultLocale)

    // locale formats
    private val localeDateDBFormat: SimpleDateFormat
        get() {
            // Rebuilt on every read, so a change of default locale takes effect at once; the
            // skeleton asks for year, month and day, and the platform picks their order and
            // separators for the locale.
            val bestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMd")
            return SimpleDateFormat(bestDateTimePattern, Locale.getDefault())
        }

    private val localeDateTimeDBFormat: SimpleDateFormat
        get() {
            val bestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMdHHmm")
            return SimpleDateFormat(bestDateTimePattern, Locale.getDefault())
        }

    // dispatch formats
    private val dispatchDateFormat = SimpleDateFormat("d MMM", Locale.getDefault())
    private val dispatchDateYearFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())

    fun getFormattedDate(dateFormat: String?, date: Date, context: Context): String {
        // A null pattern falls back to the user's short date format taken from the context;
        // otherwise the pattern goes to the android DateFormat.format call.
        return if (dateFormat != null) DateFormat.format(dateFormat, date).toString() else DateFormat.getDateFormat(context)
                .format(date)
    }

    fun getFormattedTime(timeFormat: String?, date: Date, context: Context): String {
        return if (timeFormat != null) DateFormat.format(timeFormat, date).toString() else DateFormat.getTimeFormat(context)
                .format(date)
    }

    fun getFormattedDateTime(dateFormat: String?, timeFormat: String?, date: Date, context: Context): String {
        return "${getFormattedDate(dateFormat, date, context)} ${getFormattedTime(timeFormat, date, context)}"
    }

    /**
     * SimpleDateFormat.parse throws ParseException when the start of the text does not match the
     * pattern, so callers must handle bad input.
     */
    fun parseFromDateDB(date: String): Date? = dateDBFormat.parse(date)

    fun formatToDateDB(date: Date): String = dateDBFormat.format(date)

    @Throws(ParseException::class)
    fun parseFromTimeDB(time: String): Date? = timeDBFormat.parse(time)

    fun formatToTimeDB(date: Date): String = timeDBFormat.format(date)

    @JvmStatic
    fun parseFromDateTimeDB(datetime: String): Date? = dateTimeDBFormat.parse(datetime)

    fun formatToDateTimeDB(date: Date): String = dateTimeDBFormat.format(date)

    @JvmStatic
    fun parseFromFullDateTimeDB(datetime: String): Date? = fullDateTimeFormat.parse(datetime)

    fun formatToFullDateTimeDB(date: Date): String = fullDateTimeFormat.format(date)

    @JvmStatic
    val currentDateTimeStringWithTimezone: String
        get() = getDateTimeStringWithTimezone(Calendar.getInstance().timeInMillis)

    @JvmStatic
    fun getDateTimeStringWithTimezone(timeInMillis: Long): String = fullDateTimeFormatWithTimezone.format(timeInMillis)

    fun getFormattedDateTimeRange(dispatch: Dispatch): String? {
        // Both dates are required; a missing one yields null rather than a half range.
        if (dispatch.dateFrom == null || dispatch.dateTo == null) return null

        val dateFormat: SimpleDateFormat
        val dateFrom: Date
        val dateTo: Date

        // Times are used only when both are present, so a range with a single time shows dates
        // only; each date and its time are joined with a space and read with the yyyy-MM-dd HH:mm
        // pattern.
        if (dispatch.timeFrom != null && dispatch.timeTo != null) {
            dateFormat = localeDateTimeDBFormat
            dateFrom = parseFromDateTimeDB("${dispatch.dateFrom} ${dispatch.timeFrom}")!!
            dateTo = parseFromDateTimeDB("${dispatch.dateTo} ${dispatch.timeTo}")!!
        } else {
            dateFormat = localeDateDBFormat
            dateFrom = parseFromDateDB(dispatch.dateFrom!!)!!
            dateTo = parseFromDateDB(dispatch.dateTo!!)!!
        }

        // Two spaces on each side of the dash separate the two ends.
        return dateFormat.format(dateFrom) + "  -  " + dateFormat.format(dateTo)
    }

    @JvmStatic
    fun transformFullTimeToTime(time: String): String {
        // Example: "14:05:30" parses and is rewritten as "14:05"; text without seconds fails to
        // parse.
        val date = fullTimeDBFormat.parse(time)
        return timeDBFormat.format(date!!)
    }

    @JvmStatic
    fun dispatchTimes(dispatch: Dispatch): String {
        // Both times must be non-null and carry seconds; H drops the leading zero, so "09:05:00"
        // and "17:30:00" give "9:05 - 17:30".
        return "${shortTimeDBFormat.format(fullTimeDBFormat.parse(dispatch.timeFrom!!)!!)} - ${shortTimeDBFormat.format(fullTimeDBFormat.parse(dispatch.timeTo!!)!!)}"
    }

    @JvmStatic
    fun formatDispatchToDate(calendar: Calendar): String {
        val today = today
        // The day-of-year difference only means something within one year, so names are offered
        // only when the years match; day 100 against today's day 99 gives 1 and "Tomorrow", while
        // a date one day away across New Year falls to the dated form with the year.
        val dayDifference = calendar[Calendar.DAY_OF_YEAR] - today[Calendar.DAY_OF_YEAR]
        val showDateName = calendar[Calendar.YEAR] == today[Calendar.YEAR]

        if (showDateName) {
            when (dayDifference) {
                -1 -> return "Yesterday"
                0 -> return "Today"
                1 -> return "Tomorrow"
            }
        }

        // Within the current year the year is left off, e.g. "5 Mar" in English; in any other year
        // it is added.
        return if (showDateName) dispatchDateFormat.format(calendar.time) else dispatchDateYearFormat.format(calendar.time)
    }

    // Calendar functions

    // midnight of the current day
    private val today: Calendar get() = today()

    /**
     * Takes the current instant in the default zone and zeroes every time field below the day,
     * giving local midnight.
     */
    private fun today(): Calendar {
        val calendar = Calendar.getInstance()
        val midnight = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    @JvmStatic
    fun getDaysBetween(calendar: Calendar): Int {
        // reset time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return Math.round((calendar.timeInMillis - today.timeInMillis).toDouble() / MILLISECONDS_IN_DAY).toInt()
    }

    @JvmStatic
    fun getDaysBetween(date: Long): Int {
        // Integer division truncates toward zero: 36 hours after today's midnight gives 1, and 5
        // hours before it gives 0 rather than -1.
        return ((date - today.timeInMillis) / MILLISECONDS_IN_DAY).toInt()
    }

    @JvmStatic
    fun getMinutesBetween(date: Long): Int {
        val dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+000"))
        dateCalendar.timeInMillis = date

        val nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+000"))

        // The difference of epoch milliseconds, truncated toward zero: 90 seconds ahead gives 1,
        // 90 seconds ago gives -1, and a negative result means the date has passed.
        val minuteCount = (dateCalendar.timeInMillis - nowCalendar.timeInMillis) / MILLISECONDS_IN_MINUTE
        return minuteCount.toInt()
    }

    @JvmStatic
    fun yesterday(): Long {
        val timestamp = System.currentTimeMillis()
        // Subtracts exactly 24 hours from now, not one calendar day.
        return timestamp - 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
    }
}
