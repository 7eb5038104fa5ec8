/*
 * Draws one month as a small grid of rounded cells, with seven columns from Sunday to Saturday and
 * one row per week. The cell for the stored date's day is highlighted, and weekends are shaded
 * apart from weekdays. setYMD must be called before the first draw, because onDraw and
 * getCurrentWeekRowIndex read the lateinit calendar it sets. onMeasure derives the width from the
 * height, and every size, gap and corner radius is a fraction of the height.
 */
package com.alrenex.collage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.extensions.attributeColor
import java.util.Calendar

class DayOfMonthSparkline @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)

  private var ymd: String? = null
  private lateinit var ymdCalendar: Calendar

  fun setYMD(ymd: String) {
    this.ymd = ymd
    // Keeps the parsed calendar: its DAY_OF_MONTH marks the highlighted cell, and its month
    // decides how many cells there are and where they fall.
    ymdCalendar = DateEtil.getYearMonthDayCalendar(ymd)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val cellSize = getCellSize()
    val cellPadding = getCellPadding()
    val minDay = ymdCalendar.getMinimum(Calendar.DAY_OF_MONTH)
    // getActualMaximum gives the real length of that month, for example 29 for a leap-year
    // February, so no cell is drawn for a day the month lacks.
    val maxDay = ymdCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    val currentWeekRowIndex = getCurrentWeekRowIndex()
    // Sum of the extra heights of rows already finished. Each Saturday adds its row's amount, so
    // later rows shift down by the growth of the rows above them.
    var tempCurrentWeekOffsetY = 0f
    // A copy of ymd's calendar, so the day-of-week layout follows the month of ymd.
    val tempCalendar = ymdCalendar.clone() as Calendar
    var weekRowIndex = 0
    for (day in minDay..maxDay) {

      tempCalendar[Calendar.DAY_OF_MONTH] = day
      val dayOfWeek = tempCalendar[Calendar.DAY_OF_WEEK]
      // Sunday opens a new row, because Calendar.SUNDAY is 1 and so sits in column 0 on the left;
      // the month's first day already starts row 0.
      if (dayOfWeek == Calendar.SUNDAY && day != minDay) {
        weekRowIndex++
      }

      // Compares with ymd's day rather than the device clock, so the highlight follows whatever
      // date setYMD was given.
      val isToday = day == ymdCalendar[Calendar.DAY_OF_MONTH]
      val isWeekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
      cellPaint.color =
        if (isToday) context.attributeColor(R.attr.fgPrimaryT80) else if (isWeekend) context.attributeColor(
          R.attr.fgPrimaryT25
        ) else context.attributeColor(R.attr.fgPrimaryT15)
      // The column is dayOfWeek - 1. For a month starting on a Wednesday (4) with height 100, day
      // 1 sits at x = 3 * (5 + 14) = 57px.
      val left = (dayOfWeek - 1) * (cellPadding + cellSize)
      val right = left + cellSize
      val corner = height * CORNER_RADIUS_SCALE_FACTOR
      val thisWeekYOffsetScale =
        if (weekRowIndex == currentWeekRowIndex) { getCurrentWeekAmount() } else { -getNonCurrentWeekAmount() }
      val myCellSize = cellSize + thisWeekYOffsetScale
      val top = weekRowIndex * (cellPadding + cellSize) + tempCurrentWeekOffsetY
      if (dayOfWeek == Calendar.SATURDAY) { tempCurrentWeekOffsetY = tempCurrentWeekOffsetY + thisWeekYOffsetScale }
      val bottom = top + myCellSize
      canvas.drawRoundRect(left, top, right, bottom, corner, corner, cellPaint)
    }
  }

  fun getCurrentWeekAmount(): Float {
    return height * CURRENT_WEEK_AMOUNT_SCALE_FACTOR
  }

  fun getNonCurrentWeekAmount(): Float {
    return height * NON_CURRENT_WEEK_AMOUNT_SCALE_FACTOR
  }

  private fun getCurrentWeekRowIndex(): Int {
    var weekRowIndex = 0
    val minDay = ymdCalendar.getMinimum(Calendar.DAY_OF_MONTH)
    val maxDay = ymdCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    val tempCalendar = ymdCalendar.clone() as Calendar
    for (day in minDay..maxDay) {
      tempCalendar[Calendar.DAY_OF_MONTH] = day
      if (tempCalendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY && day != minDay) {
        weekRowIndex++
      }
      if (day == ymdCalendar[Calendar.DAY_OF_MONTH]) {
        return weekRowIndex
      }
    }
    // Returns -1 only if the loop ends without reaching ymd's day; in that case no row matches and
    // every row is treated as a non-current week.
    return -1
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val height = MeasureSpec.getSize(heightMeasureSpec)
    // The width holds seven cells and eight gaps: a height of 100 gives 7 * 14 + 8 * 5 = 138px,
    // set as an exact width spec.
    val weekWidth =
      getCellSize(height) * NUM_DAYS + getCellPadding(height) * (NUM_DAYS + 1)
    val weekWidthSpec = MeasureSpec.makeMeasureSpec(weekWidth.toInt(), MeasureSpec.EXACTLY)
    super.onMeasure(weekWidthSpec, heightMeasureSpec)
  }

  /**
   * Defaults to the laid-out height. onMeasure passes the measure-spec height instead, because
   * getHeight() there still reflects the previous layout.
   */
  private fun getCellSize(height: Int = getHeight()): Float {
    return height * SIZE_SCALE_FACTOR
  }

  private fun getCellPadding(height: Int = getHeight()): Float {
    return height * PADDING_SCALE_FACTOR
  }

  companion object {
    const val NUM_DAYS = 7
    const val SIZE_SCALE_FACTOR = 0.14f // ratio of cell size to height
    const val PADDING_SCALE_FACTOR = 0.05f // ratio of cell padding to height
    const val CURRENT_WEEK_AMOUNT_SCALE_FACTOR = 0.00f // would be used to emphasize or de-emphasize the current week that we're in
    const val NON_CURRENT_WEEK_AMOUNT_SCALE_FACTOR = 0.00f // same as above
    const val CORNER_RADIUS_SCALE_FACTOR: Float = 0.04f // ratio of the cell corner radius to height
  }

}
