/*
 * Pins DateEtil's results to fixed dates in New York time with US formatting, both restored after
 * each test, so daylight saving dates and text are predictable. Months in ymd strings are
 * zero-based, so "20240229" is 29 March. The tests walk days, convert day keys, format durations
 * and round times, checking each against worked values.
 */
package com.alrenex.etils

import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.etil.DateEtil
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Job 14: DateEtil's ymd strings ("yyyy" + zero-based "MM" + "dd"), day keys, durations, rounding, reminders. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DateEtilTest {
  /**
   * The process defaults are saved here and restored in tearDown, because setUp changes them for
   * the whole JVM.
   */
  private val zone = TimeZone.getDefault()
  private val locale = Locale.getDefault()

  @Before
  fun setUp() {
    AndroidHost.install()
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
    Locale.setDefault(Locale.US)
  }

  @After
  fun tearDown() {
    TimeZone.setDefault(zone)
    Locale.setDefault(locale)
  }

  /**
   * Local millis for d March 2024 at h:min; Calendar months are zero-based as well, so 2 is March.
   */
  private fun millis(d: Int, h: Int, min: Int) =
    Calendar.getInstance().apply { set(2024, 2, d, h, min, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

  @Test
  fun callerWalksDaysAcrossAMonthEnd() {
    // A day after yesterday must be today.
    assertEquals(DateEtil.getTodayYearMonthDay(), DateEtil.getYesterdayYearMonthDay().addDays(1))
    val days = mutableListOf<String>()
    // The forward walk covers 29 March to 1 April and excludes the end, 2 April ("20240302"). It
    // rolls from the 31st to the 1st of the next month, and the slash form shows a one-based
    // month.
    DateEtil.iterateForwards("20240229", "20240302") {
      days += DateEtil.getDayOfWeekShortString(it, Locale.US) + " " + DateEtil.getDateStringWithSlashes(it)
    }
    assertEquals(listOf("Fri 3/29/2024", "Sat 3/30/2024", "Sun 3/31/2024", "Mon 4/01/2024"), days)
    val back = mutableListOf<String>()
    DateEtil.iterateBackwards("20240301", "20240228", back::add)
    // The backward walk from 1 April stops before its end, 28 March ("20240228").
    assertEquals(listOf("20240301", "20240231", "20240230", "20240229"), back)
  }

  @Test
  fun ymdAndDayKeyRules() {
    assertEquals("20240005", DateEtil.getYearMonthDayString(Calendar.getInstance().apply { set(2024, 0, 5) }))
    // Sunday 31 March and Monday 25 March are both in the week of Monday 25 March
    assertEquals("20240225", DateEtil.getStartOfWeekYearMonthDay("20240231"))
    assertEquals("20240225", DateEtil.getStartOfWeekYearMonthDay("20240225"))
    // 1 to 15 March spans the daylight saving change of 10 March
    assertEquals(14, DateEtil.getDaysBetween("20240201", "20240215"))
    // a ymd's calendar is the start of its day; 9 to 11 March is 47 hours
    assertEquals(millis(1, 0, 0), DateEtil.getYearMonthDayCalendar("20240201").timeInMillis)
    // The later day comes first. 25 February to 1 March 2024 is 5 days in a leap year, and 9 to 11
    // March counts as 2 although it spans 47 hours.
    assertEquals(listOf(5, 2), listOf(DateEtil.getNumDaysBetween("20240201", "20240125"), DateEtil.getNumDaysBetween("20240209", "20240211")))
    // from today to the day beyond the nearest spring daylight saving change
    val rules = ZoneId.systemDefault().rules
    val next = rules.nextTransition(Instant.now())
    // An upcoming gap is the spring change; otherwise the previous transition is taken as the
    // spring one.
    val spring = if (next.isGap) next else rules.previousTransition(Instant.now())
    // Takes the day after an upcoming change or the day before a past one, so the span from today
    // crosses it; a future day gives a negative count.
    val day = spring.dateTimeBefore.toLocalDate().plusDays(if (next.isGap) 1 else -1)
    val ymd = DateEtil.getYearMonthDayString(Calendar.getInstance().apply { set(day.year, day.monthValue - 1, day.dayOfMonth) })
    assertEquals(ChronoUnit.DAYS.between(day, LocalDate.now()).toInt(), DateEtil.getNumDaysFromToday(ymd))
    // a day key is the day of the year then the year: day 60 of 2024 is 29 February
    assertArrayEquals(intArrayOf(5, 2024), DateEtil.getDayYearPieces("52024"))
    assertEquals("20240129", DateEtil.getYearMonthDayFromDayKey("602024"))
    // Day 123 of 2024 is 2 May (31 + 29 + 31 + 30 = 121 days come before it), written with
    // zero-based month 04.
    assertEquals("20240402", DateEtil.getYearMonthDayFromDayKey("1232024"))
    // A "day_" prefix gives the same result.
    assertEquals("20240402", DateEtil.getYearMonthDayFromDayKey("day_1232024"))
  }

  @Test
  fun durationRules() {
    val res = ApplicationProvider.getApplicationContext<android.app.Application>().resources
    val day = 24 * 60 * 60
    // 90 seconds rounds to 2 minutes, and 400 days is 400 / 365 = 1.096 year to three places;
    // hours and months keep one decimal.
    assertEquals(listOf("1 second", "45 seconds", "2 minutes", "2.0 hours", "1 day", "3 days", "2 weeks", "2.0 months",
        "1.096 year"), listOf(1, 45, 90, 7200, day, 3 * day, 14 * day, 56 * day, 400 * day)
      .map { DateEtil.getDurationString(res, Locale.US, it) })
    // 9 360 000 ms is 2 h 36 m, written on two lines; 61 hours stays in hours and has no minutes
    // line.
    assertEquals("2 h\n36 m", DateEtil.getShortHandDurationWithoutSecondsString(9_360_000))
    assertEquals("61 h", DateEtil.getShortHandDurationWithoutSecondsString(61 * 3_600_000L))
    // Under a minute, the hour line is empty and seconds appear.
    assertEquals("\n35 s", DateEtil.getShortHandDurationWithoutSecondsString(35_000))
    assertEquals("1.5 hr", DateEtil.getDurationStringHourFractionOnly(5_400_000).toString())
    // 1 530 000 ms is 25.5 minutes, shown as 25 min 30 s.
    assertEquals("25 min 30 s", DateEtil.getDurationStringHourFractionOnlyWithSeconds(1_530_000))
  }

  @Test
  fun roundingAndReminderRules() {
    // Rounds to the nearest quarter hour: 10:07 goes down, 10:08 goes up to 10:15, and 23:53 rolls
    // into midnight of the next day.
    assertEquals(millis(5, 10, 0), DateEtil.getRoundedCalendar(millis(5, 10, 7)).timeInMillis)
    assertEquals(millis(5, 10, 15), DateEtil.getRoundedCalendar(millis(5, 10, 8)).timeInMillis)
    assertEquals(millis(6, 0, 0), DateEtil.getRoundedCalendar(millis(5, 23, 53)).timeInMillis)
    // 10:53 rounds to 11:00 before it is formatted.
    assertEquals("11:00 am", DateEtil.getTimeStringRounded(millis(5, 10, 53)))
    assertEquals("1:15p", DateEtil.getTimeStringRoundedShortAmPm(millis(5, 13, 8)))
    assertEquals("12:30 PM", DateEtil.getTimeWithAmPmAndStylizedString(ApplicationProvider.getApplicationContext(), millis(5, 12, 30)).toString())
    val stored = DateEtil.getReminderHourOfDayMinuteString(9, 5)
    // Reminders are stored as zero-padded HHmm.
    assertEquals("0905", stored)
    assertArrayEquals(intArrayOf(9, 5), DateEtil.getReminderHourOfDayMinuteFromString(stored))
    // Reminder text drops zero minutes and shows midnight as 12a.
    assertEquals(listOf("9:05a", "2p", "12a"), listOf(stored, "1400", "0000").map { DateEtil.getReminderText(it) })
  }
}
