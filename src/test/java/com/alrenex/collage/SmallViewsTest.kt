/*
 * Checks small drawing and helper pieces against exact numbers. Spans and the month sparkline draw
 * onto Recorder, a Canvas that keeps what it is asked to draw instead of painting, so tests can
 * compare rectangles, colours and text paints. The other tests check colour lookups, a persisted
 * setting, the confetti event sent over the default EventBus, and hit-testing in a RecyclerView.
 * Each test builds its own objects from a context in the app's day theme.
 */
package com.alrenex.collage

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alrenex.collage.eventbus.SectionCompletedConfettiEvent
import com.alrenex.collage.model.TodoFS
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.findViewHolderUnder
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Job 25: HashtagSpan, DayOfMonthSparkline, ColorHelper, Colors, CompletionConfettiAnimator, CollageSettings, findViewHolderUnder. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SmallViewsTest {
  /**
   * The application context wrapped in the day theme, so views can resolve the app's theme
   * attributes.
   */
  private lateinit var themed: ContextThemeWrapper

  /** Keeps the rounded rectangles (with their paint's colour) and the texts drawn on it. */
  private class Recorder : Canvas() {
    /**
     * Each rect is copied when recorded, so later changes to the caller's object do not alter the
     * record.
     */
    val rects = mutableListOf<Pair<RectF, Int>>()
    /**
     * Keeps the baseline y and the Paint object itself, so assertions read its size and colour as
     * they stand after drawing.
     */
    val texts = mutableListOf<Pair<Float, Paint>>()
    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { rects += RectF(rect) to paint.color }
    override fun drawRoundRect(l: Float, t: Float, r: Float, b: Float, rx: Float, ry: Float, paint: Paint) {
      rects += RectF(l, t, r, b) to paint.color
    }
    override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) { texts += y to paint }
  }

  @Before
  fun setUp() {
    AndroidHost.install()
    themed = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.DayTheme_Collage)
  }

  @Test
  fun hashtagSpanDrawsAGradientPillWithTextOnTop() {
    val span = HashtagSpan(themed, 0xFFFF0000.toInt(), 0xFF0000FF.toInt(), 40f)
    val paint = Paint().apply { textSize = 40f }
    val width = paint.measureText("#garden")
    // The span's size is the width of "#garden" (characters 2 to 9) at the paint's size of 40,
    // rounded.
    assertEquals(Math.round(width), span.getSize(paint, "a #garden", 2, 9, null))
    val canvas = Recorder()
    // Drawn at x 10 with baseline 40, between top 0 and bottom 50.
    span.draw(canvas, "a #garden", 2, 9, 10f, 0, 40, 50, paint)
    val pill = canvas.rects.single().first
    // The pill is inset 5.6 on each side horizontally and 0.8 vertically: left 10 + 5.6 = 15.6,
    // bottom 50 − 0.8 = 49.2.
    assertArrayEquals(floatArrayOf(15.6f, 0.8f, 10f + width - 5.6f, 49.2f),
        floatArrayOf(pill.left, pill.top, pill.right, pill.bottom), 0.001f)
    // The gradient is set on the paint passed in.
    assertTrue(paint.shader is LinearGradient)
    val (y, textPaint) = canvas.texts.single()
    // The text is drawn smaller, at size 30 on baseline 34, in opaque white.
    assertArrayEquals(floatArrayOf(34f, 30f), floatArrayOf(y, textPaint.textSize), 0.001f)
    assertEquals(0xFFFFFFFF.toInt(), textPaint.color)
  }

  @Test
  fun sparklineLaysOutTheMonthOfItsDay() {
    // the 14th of this month a year ago: that month starts on another weekday than the current one
    val month = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.DAY_OF_MONTH, 14) }
    val sparkline = DayOfMonthSparkline(themed)
    sparkline.setYMD(DateEtil.getYearMonthDayString(month))
    // Width is unbounded and height is exactly 100, so the sparkline picks its own width, 138
    // here.
    sparkline.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
    assertEquals(138, sparkline.measuredWidth)
    sparkline.layout(0, 0, 138, 100)
    val canvas = Recorder()
    sparkline.draw(canvas)
    // One rounded cell per day of the month.
    assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), canvas.rects.size)
    // The 14th's row is the number of Sundays from the 2nd to the 14th, since each Sunday after
    // the 1st begins a new row.
    val sundays = (2..14).count { month.set(Calendar.DAY_OF_MONTH, it); month[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY }
    val (cell, colour) = canvas.rects[13]
    // cells of 14 with gaps of 5: one column per weekday from Sunday, one row per week
    assertArrayEquals(floatArrayOf((month[Calendar.DAY_OF_WEEK] - 1) * 19f, sundays * 19f, 14f),
        floatArrayOf(cell.left, cell.top, cell.width()), 0.01f)
    // The set day is drawn darkest. The loop below expects the Sunday and Saturday columns (left 0
    // and 6 × 19 = 114) at 0x40000000 and all other days at 0x26000000.
    assertEquals(0xCC000000.toInt(), colour)
    canvas.rects.filterIndexed { i, _ -> i != 13 }.forEach { (rect, color) ->
      assertEquals(if (rect.left == 0f || rect.left == 6 * 19f) 0x40000000 else 0x26000000, color)
    }
    // October 2023 starts on a Sunday: the 1st opens row 0 and the 31st is in row 4
    sparkline.setYMD("20230914")
    val october = Recorder().also { sparkline.draw(it) }.rects
    assertEquals(listOf(0f, 4 * 19f), listOf(october.first().first.top, october.last().first.top))
  }

  @Test
  fun coloursPairUpAndSettingsPersist() {
    val helper = ColorHelper(themed)
    assertEquals(0xFF000000.toInt(), helper.getTodoTextColor(TodoFS().apply { isCompleted = true }))
    assertEquals(0x59000000, helper.getTodoTextColor(TodoFS()))
    val colours = ColorHelper.getColors(themed)
    val darkened = ColorHelper.getDarkenedColors(themed)
    // Over 20 random draws, each darkened colour must sit at the same index in its list as the
    // colour it pairs with.
    repeat(20) { ColorHelper.getRandomColorAndDarkenedColor(themed) { c, d -> assertEquals(darkened[colours.indexOf(c)], d) } }
    assertEquals(0xFF00897B.toInt(), Colors.getColorForPosition(themed, 4))
    CollageSettings.HabitDot.setHabitDotGradientTheme(true)
    assertTrue(CollageSettings.HabitDot.isHabitDotGradientTheme())
    CollageSettings.HabitDot.setHabitDotGradientTheme(false)
    // After true was stored, setting false must read back as false.
    assertEquals(false, CollageSettings.HabitDot.isHabitDotGradientTheme())
  }

  class ConfettiCatcher {
    /**
     * The forMorning flag of each event, in arrival order.
     */
    val forMorning = mutableListOf<Boolean>()
    @Subscribe fun onConfetti(event: SectionCompletedConfettiEvent) { forMorning += event.forMorning }
  }

  @Test
  fun confettiFiresWhenASectionGoesFromTwoToThree() {
    val catcher = ConfettiCatcher()
    EventBus.getDefault().register(catcher)
    try {
      val animator = CompletionConfettiAnimator()
      // Morning goes from 2 to 3, which sends one morning event; evening goes from 1 to 3 and
      // sends none.
      animator.updateMorningAndEveningCount(2, 1)
      animator.onKeyboardDonePressed(3, 3)
      // Now evening goes from 2 to 3 while morning stays at 3, so only an evening event follows.
      animator.updateMorningAndEveningCount(3, 2)
      animator.onKeyboardDonePressed(3, 3)
      assertEquals(listOf(true, false), catcher.forMorning)
    } finally {
      // Unregistering in finally keeps the catcher off the process-wide default bus for later
      // tests.
      EventBus.getDefault().unregister(catcher)
    }
  }

  @Test
  fun findViewHolderUnderAPoint() {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val list = RecyclerView(activity)
    list.layoutManager = LinearLayoutManager(activity)
    list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(activity).apply { layoutParams = ViewGroup.LayoutParams(-1, 50) }) {}
      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
      override fun getItemCount() = 3
    }
    activity.setContentView(list)
    // Idling runs the pending layout so the rows get their positions.
    shadowOf(Looper.getMainLooper()).idle()
    // y 75 lies in the second row (50 to 100), which is adapter position 1; y 400 is below all
    // three rows.
    assertEquals(1, list.findViewHolderUnder(10f, 75f)!!.bindingAdapterPosition)
    assertNull(list.findViewHolderUnder(10f, 400f))
  }
}
