/*
 * Converts between epoch milliseconds, Calendar objects and three compact string keys, and formats
 * times and durations for display. The keys are an eight-digit year-month-day string that stores
 * the zero-based Calendar month, a day-of-year-plus-year day key, and a four-digit hour-minute
 * reminder string. getYearMonthDayCalendar and getYearMonthDayString (with its two identical
 * twins) are the matching parser and writer, and most date arithmetic round-trips through them.
 * Nearly every method builds a fresh Calendar from Calendar.getInstance(), so results follow the
 * device's default time zone and locale. The only per-instance state is the typeface field inside
 * ThinTypefaceSpan.
 */
package com.alrenex.etils.etil

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.RelativeSizeSpan

import com.alrenex.etils.R
import com.alrenex.etils.calendar
import com.alrenex.etils.eui.FontCache

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateEtil {

  /**
   * Parses the key through getYearMonthDayCalendar, so the result is local midnight at the start
   * of that day.
   */
  fun getMillis(ymd: String): Long {
    return getCalendar(ymd).timeInMillis
  }

  @JvmStatic
  fun getHoursAgo(pastMillis: Long, currentMillis: Long): Int {
    // Divides in float and rounds to the nearest hour, so 90 minutes (5,400,000 ms) gives 1.5,
    // which rounds to 2. A past time later than the current one gives a negative count.
    return Math.round(((currentMillis - pastMillis).toFloat() / 1000 / 60 / 60))
  }

  @JvmStatic
  fun getMinutesAgo(pastMillis: Long, currentMillis: Long): Int {
    return Math.round(((currentMillis - pastMillis).toFloat() / 1000 / 60))
  }

  @JvmStatic
  fun getDaysAgo(pastMillis: Long, currentMillis: Long): Int {
    return Math.round(((currentMillis - pastMillis).toFloat() / 1000 / 60 / 60 / 24))
  }

  @JvmStatic
  fun getWeeksAgo(pastMillis: Long, currentMillis: Long): Int {
    return Math.round(((currentMillis - pastMillis).toFloat() / 1000 / 60 / 60 / 24 / 7))
  }

  @JvmStatic
  fun getDaysBetween(pastYearMonthDay: String, futureYearMonthDay: String): Int {
    val fromDate = getYearMonthDayCalendar(pastYearMonthDay)
    val toDate = getYearMonthDayCalendar(futureYearMonthDay)
    // The result is negative when the second day comes before the first.
    val diff = toDate.timeInMillis - fromDate.timeInMillis
    // Rounded to whole days, so a span across a daylight saving change (23 or 25 hours a day) keeps its days.
    val hours = diff / 1000 / 60 / 60
    return Math.round(hours / 24f)
  }

  fun getNumDaysBetween(ymd1: String, ymd2: String): Int {
    return Math.abs(getDaysBetween(ymd1, ymd2))
  }

  fun getNumDaysBetween(millis1: Long, millis2: Long): Int {
    val diff = Math.abs(millis1 - millis2)
    // TimeUnit truncates instead of rounding, so 47 hours gives 1 day, unlike the rounding
    // getDaysAgo.
    return TimeUnit.MILLISECONDS.toDays(diff).toInt()
  }

  fun getNumHoursBetween(millis1: Long, millis2: Long): Int {
    val diff = Math.abs(millis1 - millis2)
    return TimeUnit.MILLISECONDS.toHours(diff).toInt()
  }

  @JvmStatic
  fun getDayOfWeekShortString(yearMonthDay: String, locale: Locale): String {
    // The short weekday name comes from the given locale, not the default one.
    return getYearMonthDayCalendar(yearMonthDay).getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale)
  }

  @JvmStatic
  fun getDayOfWeekIndexFromYearMonthDay(yearMonthDay: String): Int {
    // Mon = 0, Tues = 1, Wed = 2, Thurs = 3, Fri = 4, Sat = 5, Sun = 6
    // Incidentally Java's Calendar class has a Monday == 2 and Sunday == 1

    val cal = getYearMonthDayCalendar(yearMonthDay)
    var dayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK)

    dayOfWeekIndex = Etil.betterMod((dayOfWeekIndex - 2).toFloat(), 7f).toInt() // Subtract 2 so Monday = 0, Tuesday == 1 and likewise

    return dayOfWeekIndex
  }

  @JvmStatic
  fun getDateStringWithDashes(yearMonthDay: String): String {
    // SimpleDateFormat prints the real one-based month, so the stored key "20240205" (March, since
    // the key's month is zero-based) prints as "3-05-2024".
    return SimpleDateFormat("M-dd-yyyy").format(getYearMonthDayCalendar(yearMonthDay).time)
  }

  @JvmStatic
  fun getDateStringWithSlashes(yearMonthDay: String): String {
    return SimpleDateFormat("M/dd/yyyy").format(getYearMonthDayCalendar(yearMonthDay).time)
  }

  @JvmStatic
  fun getFullTimeString(millis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    // Output is year, month, day, then a 12-hour time, in the default locale.
    return SimpleDateFormat("yyyy MM dd h:mm a", Locale.getDefault()).format(cal.time)
  }

  fun isBefore(yearMonthDay1: String, yearMonthDay2: String): Boolean {
    // This is a strict comparison, so the same day on both sides gives false.
    return getYearMonthDayCalendar(yearMonthDay1).timeInMillis -
        getYearMonthDayCalendar(yearMonthDay2).timeInMillis < 0
  }

  /**
   * @param dayKey The day of year followed by a four-digit year
   */
  fun getYearMonthDayFromDayKey(dayKey: String): String {
    // The calendar keeps the current time of day, but only its date fields reach the returned key.
    return getYearMonthDayFromCalendar(getCalendarFromDayKey(dayKey))
  }

  // Sets the day of year and the year from the day key on the current calendar
  @JvmStatic
  fun getCalendarFromDayKey(dayKey: String): Calendar {
    // The calendar starts from now, so the hour, minute and second stay those of the moment of the
    // call.
    val cal = Calendar.getInstance()
    val dayYearPieces = getDayYearPieces(dayKey)
    val jsDayOfYear = dayYearPieces[0]
    val jsYear = dayYearPieces[1]

    // Day of year is set before the year. Calendar resolves the date from these two fields when
    // they are the ones set most recently.
    cal.set(Calendar.DAY_OF_YEAR, jsDayOfYear)
    cal.set(Calendar.YEAR, jsYear)
    return cal
  }

  @JvmStatic
  fun getDayYearPieces(dayKey: String): IntArray {
    var dayYear: Int

    // For keys of length 5 or 6 the whole string is parsed. Any other length parses only the last
    // seven characters.
    if (dayKey.length == 5) {
      dayYear = Integer.valueOf(dayKey.substring(dayKey.length - 5))
    } else if (dayKey.length == 6) {
      dayYear = Integer.valueOf(dayKey.substring(dayKey.length - 6))
    } else {
      dayYear = Integer.valueOf(dayKey.substring(dayKey.length - 7))
    }

    return getDayYearPieces(dayYear)
  }

  fun getDayYearPieces(dayYear: Int): IntArray {
    // The last four digits are the year and the digits before them are the day of year, so 452024
    // gives [45, 2024] and 3652024 gives [365, 2024].
    return intArrayOf(dayYear / 10000, dayYear % 10000)
  }
  
  fun getTodayOnlyMonthDay(): String {
    val sb = StringBuilder()
    val cal = Calendar.getInstance()
    // The hour of day is appended unpadded and the minute is padded to two digits, so 9:05 gives
    // "905" and 14:30 gives "1430".
    sb.append(cal.get(Calendar.HOUR_OF_DAY))

    // Add 0 to minutes under 10
    val minute = cal.get(Calendar.MINUTE)
    if (minute < 10) sb.append("0")
    sb.append(minute)
    return sb.toString()
  }

  fun getTimeWithAmPmString(timeMillis: Long): CharSequence {
    val cal = Calendar.getInstance()
    cal.timeInMillis = timeMillis
    val builder = SpannableStringBuilder()
    // Calendar.HOUR runs 0 to 11, so midnight and noon read 0 and are shown as "12".
    var hour = cal.get(Calendar.HOUR).toString()
    if (hour == "0") hour = "12"
    builder.append(hour)
    builder.append(":")
    val minuteString = cal.get(Calendar.MINUTE).toString()
    // Single-digit minutes get a leading zero, so 7 becomes "07".
    builder.append(if (minuteString.length == 1) "0" + minuteString else minuteString)
    builder.append(" ")
    // The default locale's short AM/PM name follows after one space.
    builder.append(cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()))
    return builder
  }

  fun getTimeWithAmPmAndStylizedString(c: Context, timeMillis: Long): SpannableStringBuilder {
    val cal = Calendar.getInstance()
    cal.timeInMillis = timeMillis
    val builder = SpannableStringBuilder()
    val hour = cal.get(Calendar.HOUR)
    builder.append(if (hour == 0) "12" else hour.toString())
    builder.append(":")
    val minuteString = cal.get(Calendar.MINUTE).toString()
    builder.append(if (minuteString.length == 1) "0" + minuteString else minuteString)
    builder.append(" ")
    // start is taken after the space, so the spans below cover only the AM/PM text.
    val start = builder.length
    builder.append(cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()))
    val end = builder.length
    val thinFontSpan = ThinTypefaceSpan(c)
    // The AM/PM text is drawn at 65% of the surrounding text size.
    val relativeSpan = RelativeSizeSpan(0.65f)
    // INCLUSIVE_EXCLUSIVE means text inserted at the start of the AM/PM range takes on the thin,
    // small style, while text appended after it does not.
    builder.setSpan(thinFontSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.setSpan(relativeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    return builder
  }

  /**
   * The span changes the typeface, which alters glyph widths, so it extends MetricAffectingSpan
   * and not a draw-only span.
   */
  class ThinTypefaceSpan(private val c: Context) : MetricAffectingSpan() {
    /**
     * Holds the typeface from the most recent draw or measure pass. Each pass fetches it again
     * from FontCache.
     */
    private var mThinTypeface: Typeface? = null

    /**
     * The thin typeface is looked up at draw time and cached in the field. Measuring does the
     * same, so text is measured in the typeface it is drawn in.
     */
    override fun updateDrawState(textPaint: TextPaint) {
      mThinTypeface = FontCache.get(c, FontCache.THIN)
      textPaint.typeface = mThinTypeface
    }

    override fun updateMeasureState(textPaint: TextPaint) {
      updateDrawState(textPaint)
    }
  }

  fun getDurationStringHourFractionOnlyWithSeconds(durationMillis: Long): String {
    // Get seconds remaining
    val remainingSeconds = durationMillis.toInt() / 1000 % 60
    return "${getDurationStringHourFractionOnly(durationMillis)} $remainingSeconds s"
  }

  fun getDurationStringHourFractionOnly(durationMillis: Long): CharSequence {
    // Fractional hours, computed as a float. For example, 5,400,000 ms gives 1.5.
    val hours = durationMillis / (60 * 60 * 1000.0f)
    // Get minutes remaining
    val remainingMinutes = durationMillis.toInt() / (60 * 1000) % 60
    val duration = StringBuilder()
    if (hours < 1) {
      // Under one hour, only whole minutes are shown. For example, 150,000 ms gives "2 min".
      duration.append(DecimalFormat("#.#").format(remainingMinutes))
      duration.append(" min")
    } else {
      // "#.#" keeps at most one decimal place and drops a trailing zero, so 1.5 hours shows "1.5
      // hr" and exactly 1 hour shows "1 hr".
      duration.append(DecimalFormat("#.#").format(hours))
      duration.append(" hr")
    }

    return duration
  }

  // Returns e.g. "2 h\n36 m", "\n20 m" or "\n35 s"
  fun getShortHandDurationWithoutSecondsString(durationMillis: Long): String {
    val millis = durationMillis.toInt()
    val seconds = (millis / 1000) % 60
    val minutes = (millis / (60 * 1000)) % 60
    // For example, 9,360,000 ms gives 2 hours, 36 minutes and 0 seconds.
    val hours = millis / (60 * 60 * 1000)

    val duration = StringBuilder()
    if (hours > 0) {
      duration.append(hours); duration.append(" h")
    }
    // Each part after the hours starts with a newline. With whole hours and zero minutes, the
    // result is just "2 h".
    if (minutes > 0) {
      duration.append("\n"); duration.append(minutes); duration.append(" m")
    }
    // Seconds appear only when there are no hours or minutes, so 95 seconds shows "\n1 m" and the
    // seconds are dropped.
    if (hours == 0 && minutes == 0) {
      duration.append("\n"); duration.append(seconds); duration.append(" s")
    }

    return duration.toString()
  }

  @JvmStatic
  fun getTodayYearMonthDay(): String {
    val cal = Calendar.getInstance()
    return getYearMonthDayString(cal)
  }

  fun getYesterdayYearMonthDay(): String {
    // Taking the round trip through the key gives today at local midnight. Calendar.add then rolls
    // across month and year, so January 1 turns into December 31 of the year before.
    val cal = getYearMonthDayCalendar(getTodayYearMonthDay())
    cal.add(Calendar.DAY_OF_YEAR, -1)
    return getYearMonthDayString(cal)
  }

  @JvmStatic
  fun getYearMonthDayCalendar(yearMonthDay: String): Calendar {
    val cal = Calendar.getInstance()
    // The month digits go to Calendar.set unchanged, and Calendar months are zero-based, so this
    // only reads strings written by getYearMonthDayString and its siblings, which store the
    // zero-based month. The calendar is the start of that day.
    cal.clear()
    // Fixed offsets are used: the year at characters 0 to 3, the month at 4 to 5 and the day at 6
    // to 7. A key shorter than eight characters makes substring throw.
    cal.set(Integer.parseInt(yearMonthDay.substring(0, 4)), Integer.parseInt(yearMonthDay.substring(4, 6)), Integer.parseInt(yearMonthDay.substring(6, 8)))
    return cal
  }

  @JvmStatic
  fun getYearMonthDayString(calendar: Calendar): String {
    // Calendar.MONTH is zero-based, so March 5, 2024 is written as "20240205", the form
    // getYearMonthDayCalendar reads back.
    var month = calendar.get(Calendar.MONTH).toString()
    if (month.length == 1) month = "0" + month // Pad with 0
    var date = calendar.get(Calendar.DATE).toString()
    if (date.length == 1) date = "0" + date // Pad with 0
    return calendar.get(Calendar.YEAR).toString() + month + date
  }

  fun getYearMonthDay(calendar: Calendar): String {
    // The output format matches getYearMonthDayString, including the zero-based month.
    var month = calendar.get(Calendar.MONTH).toString()
    if (month.length == 1) {
      month = "0" + month
    } // Pad with 0
    var date = calendar.get(Calendar.DATE).toString()
    if (date.length == 1) {
      date = "0" + date
    } // Pad with 0
    return calendar.get(Calendar.YEAR).toString() + month + date
  }

  fun getYearMonthDay(millis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    return getYearMonthDay(cal)
  }

  fun getStartOfWeekCalendar(): Calendar {
    // Gives the Monday of the current week at local midnight.
    return getYearMonthDayCalendar(getStartOfWeekYearMonthDay(getTodayYearMonthDay()))
  }

  // Gives you the Monday on or before the given day
  @JvmStatic
  fun getStartOfWeekYearMonthDay(yearMonthDay: String): String {
    // get day of week first
    val cal = getYearMonthDayCalendar(yearMonthDay)
    val dayOfWeekValue = cal.get(Calendar.DAY_OF_WEEK) // Starts Sunday 1, Mon 2, Tues 3 etc
    // For a Wednesday, DAY_OF_WEEK is 4, which normalizes to 2, so the calendar moves back two
    // days to Monday. A Monday moves zero days.
    val daysUntilStartOfWeek = -normalizeDayOfWeek(dayOfWeekValue) // subtract days to get back to the last Monday

    cal.add(Calendar.DAY_OF_YEAR, daysUntilStartOfWeek)

    return getYearMonthDayFromCalendar(cal)
  }

  @JvmStatic
  fun normalizeDayOfWeek(dayOfWeek: Int): Int {
    // Calendar has Sunday as 1 and Monday as 2, subtract by 2 and mod 7 so Monday is 0
    return Etil.betterMod((dayOfWeek - 2).toFloat(), 7f).toInt() // We need to do a betterMod because of potential to get a negative from subtracting 2
  }

  @JvmStatic
  fun getYearMonthDayFromCalendar(calendar: Calendar): String {
    // The output format matches getYearMonthDayString, including the zero-based month.
    var month = calendar.get(Calendar.MONTH).toString()
    if (month.length == 1) {
      month = "0" + month
    } // Pad with 0
    var date = calendar.get(Calendar.DATE).toString()
    if (date.length == 1) {
      date = "0" + date
    } // Pad with 0
    return calendar.get(Calendar.YEAR).toString() + month + date
  }

  fun getTimeStringAMPM(millis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    // "aa" gives the AM/PM marker, so the output is an unpadded 12-hour time such as "9:05 AM" in
    // the default locale.
    return SimpleDateFormat("h:mm aa", Locale.getDefault()).format(cal.time)
  }

  /**
   * @param ymd: Year month date in the format of "yyyymmdd"
   */
  fun getFullDateString(ymd: String): String {
    // The day is read through the String calendar extension imported at the top of the file, then
    // printed as a one-based month, zero-padded day and two-digit year.
    return SimpleDateFormat("M/dd/yy", Locale.getDefault()).format(ymd.calendar.time)
  }

  @JvmStatic
  fun getTimeStringRounded(createdAtMillis: Long): String {
    val cal = getRoundedCalendar(createdAtMillis)
    // The time is rounded to the nearest quarter hour before formatting, and the result is
    // lower-cased, so the AM/PM marker reads in lower case, such as "9:15 am".
    return SimpleDateFormat("h:mm a", Locale.getDefault()).format(cal.time).toLowerCase()
  }

  fun getTimeStringRoundedShortAmPm(createdAtMillis: Long): String {
    val cal = getRoundedCalendar(createdAtMillis)
    return (SimpleDateFormat("h:mm", Locale.getDefault()).format(cal.time) +
        cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()).substring(0, 1).toLowerCase())
  }

  fun getTimeStringRoundedAmPm(createdAtMillis: Long): String {
    val cal = getRoundedCalendar(createdAtMillis)
    return (SimpleDateFormat("h:mm", Locale.getDefault()).format(cal.time) +
        cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()).toLowerCase())
  }

  fun getTimeStringRoundedWithNewline(createdAtMillis: Long): String {
    val cal = getRoundedCalendar(createdAtMillis)
    return SimpleDateFormat("h:mm\na", Locale.getDefault()).format(cal.time).toLowerCase()
  }

  @JvmStatic
  fun getDurationString(res: Resources, locale: Locale, seconds: Int): String {
    // Each unit is tried in turn: under 60 seconds, 60 minutes, 24 hours, 7 days, 4 weeks and 12
    // months. A month here is four weeks, but years are days / 365. Whole counts take the plural of
    // the shown, rounded count; decimal ones that of the truncated count, so 5400 s shows "1.5" with
    // the plural for 1.
    if (seconds < 60) {
      return String.format(locale, "%.0f", seconds.toFloat()) + ' ' + res.getQuantityString(R.plurals.num_seconds, seconds)
    } else {
      val minutes = seconds / 60f
      if (minutes < 60) {
        return String.format(locale, "%.0f", minutes) + ' ' + res.getQuantityString(R.plurals.num_minutes, Math.round(minutes))
      } else {
        val hours = minutes / 60f
        if (hours < 24) {
          // Hours show one decimal place, but the plural is chosen from the truncated count, so
          // 1.9 hours uses the form for 1.
          return String.format(locale, "%.1f", hours) + ' ' + res.getQuantityString(R.plurals.num_hours, hours.toInt())
        } else {
          val days = hours / 24f
          if (days < 7) {
            return String.format(locale, "%.0f", days) + ' ' + res.getQuantityString(R.plurals.num_days, Math.round(days))
          } else {
            val weeks = days / 7f
            if (weeks < 4) {
              // For example, 30 days is 4.29 weeks, so the months branch runs: 1.07 months prints
              // as "1.1" with the plural for 1.
              return String.format(locale, "%.0f", weeks) + ' ' + res.getQuantityString(R.plurals.num_weeks, Math.round(weeks))
            } else {
              val months = weeks / 4f
              if (months < 12) {
                return String.format(locale, "%.1f", months) + ' ' + res.getQuantityString(R.plurals.num_months, months.toInt())
              } else {
                // Years are measured from days, not from the four-week months, and are printed to
                // three decimals.
                val years = days / 365f
                return String.format(locale, "%.3f", years) + ' ' + res.getQuantityString(R.plurals.num_years, years.toInt())
              }
            }
          }
        }
      }
    }
  }

  // Rounds the minutes to the nearest quarter hour
  @JvmStatic
  fun getRoundedCalendar(createdAtMillis: Long): Calendar {
    val cal = Calendar.getInstance()
    cal.timeInMillis = createdAtMillis

    val minute = cal.get(Calendar.MINUTE)
    // Minutes with a remainder of 0 to 7 round down and 8 to 14 round up. So 37 moves to 30, 38
    // moves to 45, and 53 moves to the next hour, because add carries into the hour. Seconds and
    // milliseconds are left as they are.
    val remainder = minute % 15

    if (remainder < 8) cal.add(Calendar.MINUTE, -remainder)
    else cal.add(Calendar.MINUTE, 15 - remainder)

    return cal
  }

  @JvmStatic
  fun getExactTimeStringWithAmPm(millis: Long, shouldCapitalize: Boolean = false): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    val builder = StringBuilder().append(getExactTimeStringWithoutAmPm(millis)).append(" ")
    // The default locale's AM/PM name is upper-cased only on request, so "am" stays as the locale
    // gives it unless shouldCapitalize is true.
    var amPm = cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault())
    if (shouldCapitalize) {
      amPm = amPm.toUpperCase()
    }
    return builder.append(amPm).toString()
  }

  fun getExactTimeStringWithoutAmPm(millis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    val hour = cal.get(Calendar.HOUR)
    val minute = cal.get(Calendar.MINUTE)
    val builder = StringBuilder()
    // Midnight and noon show "12". The hour itself is never padded, while the minute is, as in
    // "9:05".
    builder.append(if (hour == 0) "12" else hour)
    builder.append(":")
    if (minute < 10) builder.append("0")
    builder.append(minute)
    return builder.toString()
  }

  fun getExactTimeStringWithShortAmPm(millis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    // Keeps only the first lower-cased letter of AM/PM, giving strings like "9:05a".
    val amPm = cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()).toLowerCase()[0]
    return getExactTimeStringWithoutAmPm(millis) + amPm
  }

  fun getReminderText(hourOfDayMinuteString: String): String {
    // Reads the "HHmm" form written by getReminderHourOfDayMinuteString. For example, "0930" gives
    // hour 9, minute 30.
    val hourOfDayMinute = getReminderHourOfDayMinuteFromString(hourOfDayMinuteString)
    val hourOfDay = hourOfDayMinute[0]
    val minute = hourOfDayMinute[1]
    val cal = Calendar.getInstance()
    cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
    cal.set(Calendar.MINUTE, minute)

    val sb = StringBuilder()
    // The 24-hour hour was set above, so HOUR now gives the 12-hour form used for display.
    val hour = cal.get(Calendar.HOUR)
    sb.append(if (hour == 0) "12" else hour)
    // Zero minutes are left out, so "0700" gives "7a" while "0930" gives "9:30a".
    if (minute > 0) {
      sb.append(":")
      if (minute < 10) sb.append("0")
      sb.append(minute)
    }
    sb.append(cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault()).toLowerCase().substring(0, 1))
    return sb.toString()
  }

  fun getReminderHourOfDayMinuteString(hourOfDay: Int, minute: Int): String {
    val sb = StringBuilder()
    // Both parts are padded to two digits, so hour 9 and minute 5 give "0905", which is the fixed
    // width the parser below needs.
    if (hourOfDay < 10) sb.append("0")
    sb.append(hourOfDay)
    if (minute < 10) sb.append("0")
    sb.append(minute)
    return sb.toString()
  }

  fun getReminderHourOfDayMinuteFromString(hourOfDayMinuteString: String): IntArray {
    val hourOfDayMinute = IntArray(2)
    // Characters 0 to 1 are the hour of day and 2 to 3 are the minute. A string shorter than four
    // characters makes substring throw.
    hourOfDayMinute[0] = Integer.parseInt(hourOfDayMinuteString.substring(0, 2))
    hourOfDayMinute[1] = Integer.parseInt(hourOfDayMinuteString.substring(2, 4))
    return hourOfDayMinute
  }

  fun getIndicatorDateText(yearMonthDay: String): String {
    val cal = getYearMonthDayCalendar(yearMonthDay)
    // Gives the default locale's short month name and the unpadded day, such as "Mar 5" for the
    // key "20240205".
    return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + cal.get(Calendar.DATE)
  }

  fun getYearMonthDayFromAdapterPosition(position: Int): String {
    val calendar = Calendar.getInstance()
    // Position 0 is today, 1 is yesterday, and so on, counted back from the moment of the call.
    calendar.add(Calendar.DAY_OF_YEAR, -position)
    return getYearMonthDayString(calendar)
  }

  fun getCalendar(yearMonthDay: String): Calendar {
    return getYearMonthDayCalendar(yearMonthDay)
  }

  @JvmStatic
  fun getCalendar(millis: Long): Calendar {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    return cal
  }

  fun getTodayCalendar(): Calendar {
    return getYearMonthDayCalendar(getTodayYearMonthDay())
  }

  fun getNumDaysFromToday(yearMonthDay: String): Int {
    val yearMonthDayMillis = getYearMonthDayCalendar(yearMonthDay).timeInMillis
    val todayMillis = getYearMonthDayCalendar(getTodayYearMonthDay()).timeInMillis

    val diff = todayMillis - yearMonthDayMillis

    // The result is positive for past days and negative for future ones. Rounded to whole days,
    // so a span across a daylight saving change (23 or 25 hours a day) keeps its days.
    return Math.round(diff / 1000 / 60 / 60 / 24f)
  }

  fun getMonthAndDayString(createdAtMillis: Long): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = createdAtMillis
    // No locale is passed, so SimpleDateFormat uses the default one.
    return SimpleDateFormat("MMM dd").format(cal.time)
  }

  fun getDateString(millis: Long, format: String): String {
    val cal = Calendar.getInstance()
    cal.timeInMillis = millis
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    return formatter.format(cal.time)
  }

  fun iterateForwards(startYmd: String, endYmd: String, callback: (currentYmd: String) -> Unit) {
    iterate(true, startYmd, endYmd, callback)
  }

  fun iterateBackwards(startYmd: String, endYmd: String, callback: (currentYmd: String) -> Unit) {
    iterate(false, startYmd, endYmd, callback)
  }

  /**
   * The loop stops when the calendar's ymd equals endYmd, so the end day is never passed to the
   * callback, and equal start and end call it zero times.
   */
  fun iterate(isForwards: Boolean, startYmd: String, endYmd: String, callback: (currentYmd: String) -> Unit) {
    val calendar = startYmd.calendar

    while (calendar.ymd != endYmd) {
      callback(calendar.ymd)
      // Adding by DAY_OF_YEAR rolls across month and year boundaries, one day per step.
      calendar.add(Calendar.DAY_OF_YEAR, if (isForwards) 1 else -1)
    }
  }

}
