package com.alrenex.etils

import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.AndroidHost
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import java.time.Duration
import java.util.UUID
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SurveysAndTodosTest {
  private lateinit var activity: AppCompatActivity

  @Before
  fun setUp() {
    AndroidHost.install()
    activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
  }

  @Test
  fun npsSurveySavesThePickedScoreUnderSurveyResults() {
    val id = UUID.randomUUID().toString()
    val results = FirebaseDatabase.getInstance().getReference("survey_results")
    // This seeds a sibling result, so the test can show that saving a score leaves other entries
    // in place.
    results.updateChildren(mapOf("other-$id" to 3L), null)
    val fm = activity.supportFragmentManager
    // The key holds '.' and '#', and the assertions expect both stored as '_' ("nps.user#x"
    // becomes "nps_user_x").
    NPSSurvey.create(fm, FirebaseDatabase.getInstance(), "nps.user#$id", Color.BLACK, Color.WHITE, 12, "How likely?")
        .delaySeconds(2).show()
    // At 1.5 s the 2 s delay has not passed, so no fragment exists yet. The next one-second settle
    // reaches 2.5 s.
    settle(Duration.ofMillis(1500))
    assertNull(fm.findFragmentByTag(TAG_NPS))
    settle()
    val root = fm.findFragmentByTag(TAG_NPS)!!.requireView()
    assertEquals("How likely?", root.findViewById<TextView>(R.id.how_likely_text).text.toString())

    val numbers = root.findViewById<ViewGroup>(R.id.nps_numbers_container)
    // Child 7 saves the score 7 below, so in this row the child index equals the score.
    val seven = numbers.getChildAt(7)
    tap(numbers, seven.left + seven.width / 4f) // the touch x is relative to the row
    settle()
    val circle = root.findViewById<View>(R.id.highlight_circle)
    // The highlight circle centres on the picked number within 1 px, not on the tapped point a
    // quarter of the way in.
    assertEquals(seven.left + seven.width / 2f, circle.translationX + circle.width / 2f, 1f)
    root.findViewById<View>(R.id.submit_button).performClick()
    settle()
    // submit without a picked number saves nothing
    NPSSurvey.create(fm, FirebaseDatabase.getInstance(), "none-$id", Color.BLACK, Color.WHITE, 12, "How likely?").show()
    settle()
    fm.findFragmentByTag(TAG_NPS)!!.requireView().findViewById<View>(R.id.submit_button).performClick()
    settle()

    val task = results.get()
    // The read Task completes only once the looper runs, so its result is read after this.
    settle()
    val saved = task.result.value as Map<*, *>
    assertEquals(7L, saved["nps_user_$id"]) // key sanitized
    assertEquals(3L, saved["other-$id"]) // other results kept
    assertFalse(saved.containsKey("none-$id"))
    // Both surveys closed after their submit.
    assertNull(fm.findFragmentByTag(TAG_NPS))
  }

  @Test
  fun npsSurveyDueWhileItsScreenIsStoppedShowsOnReturnAndClosesWhenRecreated() {
    // The test keeps its own controller, so it can drive the lifecycle.
    val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    NPSSurvey.create(controller.get().supportFragmentManager, FirebaseDatabase.getInstance(), "nps-${UUID.randomUUID()}",
        Color.BLACK, Color.WHITE, 12, "How likely?").delaySeconds(1).show()
    // The activity stops before the 1 s delay elapses, and the 2 s settle passes entirely while it
    // is stopped.
    controller.pause().stop()
    settle(Duration.ofSeconds(2))
    controller.start().resume()
    settle()
    val survey = controller.get().supportFragmentManager.findFragmentByTag(TAG_NPS) as DialogFragment
    assertTrue(survey.dialog!!.isShowing)
    controller.recreate()
    settle()
    // After recreate, the new activity's fragment manager holds no survey.
    assertNull(controller.get().supportFragmentManager.findFragmentByTag(TAG_NPS))
  }

  @Test
  fun godTodosAreCreatedListedCheckedAndDeleted() {
    val trigger = View(activity).also { activity.setContentView(it) }
    // The presenter shows its dialog through this fragment manager, under the tag that `open`
    // looks up.
    val presenter = GodTodoPresenter(activity.supportFragmentManager, FirebaseFirestore.getInstance())
    presenter.bindTriggerView(trigger, TriggerViewMethod.CLICK)
    val text = "todo ${UUID.randomUUID()}"

    var dialog = open { trigger.performClick() }
    val create = dialog.requireView().findViewById<View>(R.id.new_todo_create_button)
    create.performClick() // empty text creates nothing
    val editText = dialog.requireView().findViewById<EditText>(R.id.new_todo_edit_text)
    editText.setText(text)
    create.performClick()
    settle()
    // A successful create clears the edit text.
    assertEquals("", editText.text.toString())
    assertTrue(todos("").isEmpty())
    assertEquals(false, todos(text).single()["isChecked"])
    // The open dialog follows the store: the new todo shows, and checking moves it to the completed list.
    row(dialog, R.id.god_todos_recycler_view, text)!!.findViewById<CheckBox>(R.id.todo_checkbox).performClick()
    settle()
    assertEquals(true, todos(text).single()["isChecked"])
    assertNull(row(dialog, R.id.god_todos_recycler_view, text))
    assertNotNull(row(dialog, R.id.god_completed_todos_recycler_view, text))

    dialog.dismissWithExitAnimation()
    // A long press opens it when the trigger is bound to HOLD.
    presenter.bindTriggerView(trigger, TriggerViewMethod.HOLD)
    // performLongClick returning true means the HOLD binding consumed the long press.
    dialog = open { assertTrue(trigger.performLongClick()) }
    val todoText = row(dialog, R.id.god_completed_todos_recycler_view, text)!!.findViewById<View>(R.id.todo_text)
    tap(todoText, todoText.width / 2f)
    settle()
    val menu = dialog.childFragmentManager.findFragmentByTag("God todo item menu")!!.requireView()
    val delete = menu.findViewById<TextView>(R.id.floating_menu_row_text)
    assertEquals(activity.getString(R.string.god_todo_delete), delete.text.toString())
    (delete.parent as View).performClick()
    settle()
    // Delete removes both the Firestore document and the row.
    assertTrue(todos(text).isEmpty())
    assertNull(row(dialog, R.id.god_completed_todos_recycler_view, text))
  }

  /**
   * The settle before the action lets earlier work, such as a closing dialog, finish. The settle
   * after it lets the fragment be added before the lookup by tag.
   */
  private fun open(action: () -> Unit): GodTodoDialog {
    settle()
    action()
    settle()
    return activity.supportFragmentManager.findFragmentByTag("GodTodoPresenter") as GodTodoDialog
  }

  /**
   * Only attached RecyclerView children are scanned. The result is null when no laid-out row shows
   * the text.
   */
  private fun row(dialog: GodTodoDialog, listId: Int, text: String): View? {
    val list = dialog.requireView().findViewById<RecyclerView>(listId)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.todo_text).text.toString() == text }
  }

  private fun todos(text: String): List<Map<*, *>> {
    val task = InternalTodoFS.queryForUser("todo-owner@mail.example").whereEqualTo("todoText", text).get()
    settle(Duration.ofMillis(10))
    return task.result.toObjects(Map::class.java)
  }

  private fun tap(view: View, x: Float) {
    // A down at time 0 and an up at 50 ms, both at the same x and at y 5, make one short tap.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5f, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 5f, 0))
  }

  private fun settle(duration: Duration = Duration.ofSeconds(1)) {
    shadowOf(Looper.getMainLooper()).idleFor(duration)
  }

  companion object {
    /**
     * The NPS dialog is found in the fragment manager under this tag.
     */
    private const val TAG_NPS = "NPSSurveyDialogFragment"
  }
}
