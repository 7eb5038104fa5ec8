package com.alrenex.etils

import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.etil.ymd
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToLong

/** Extensions on DateEtil's ymd strings ("yyyy" + zero-based "MM" + "dd"). */

/** The calendar of this ymd (the start of that day, as DateEtil.getYearMonthDayCalendar gives). */
val String.calendar: Calendar
  get() = DateEtil.getYearMonthDayCalendar(this)

/** The ymd n days after this one (n may be negative). */
fun String.addDays(n: Int): String {
  val cal = calendar
  // Calendar.add carries into the next month or year when the day runs past the end.
  cal.add(Calendar.DAY_OF_YEAR, n)
  return cal.ymd
}

/** The number of days strictly between this ymd and the other: the 3rd to the 6th gives 2, neighbours give 0. */
fun String.numDaysTo(other: String): Int {
  val from = calendar.timeInMillis
  val to = other.calendar.timeInMillis
  // Rounded so a daylight saving hour does not drop a day.
  val days = abs((to - from) / (24.0 * 60 * 60 * 1000)).roundToLong().toInt()
  // The same day gives 0 rather than -1.
  return maxOf(days - 1, 0)
}
