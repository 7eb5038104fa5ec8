/*
 * Drives CollectionNameDialog from the collections page in both of its modes: creating, from the
 * page's last row, and renaming, from the cover's long-press menu. Helpers find the dialog by tag,
 * read its colour dot, pick from the colour picker, fill the name, press the create-or-save
 * button, and read back the stored collection with a given name. Names carry a random UUID so
 * stored data from other runs cannot match, and results are checked in Firestore and on both
 * pages' lists.
 */
package com.alrenex.collage

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrenex.collage.CollectionsPageDriver.idle
import com.alrenex.collage.CollectionsPageDriver.openCollectionsPage
import com.alrenex.collage.CollectionsPageDriver.rows
import com.alrenex.collage.CollectionsPageDriver.storeCollection
import com.alrenex.collage.CollectionsPageDriver.strip
import com.alrenex.collage.CollectionsPageDriver.texts
import com.alrenex.collage.model.CollectionFS
import com.alrenex.etils.eui.FloatingMenuFragmentEtil
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough for both discover examples
class CollectionDialogsTest {
  @Before
  fun setUp() {
    AndroidHost.install()
  }

  /**
   * The cast fails when no dialog with that tag is shown.
   */
  private fun MainActivityCollectionsFragment.nameDialog() =
    childFragmentManager.findFragmentByTag(CollectionNameDialog.TAG) as CollectionNameDialog

  /**
   * Reads the colour from the dot's GradientDrawable colour state list; a dot with no colour set
   * would throw.
   */
  private fun dotColor(dialog: CollectionNameDialog) =
    (dialog.requireView().findViewById<View>(R.id.color_picker_dot).background as GradientDrawable).color!!.defaultColor

  /** Opens the colour picker with the dot and picks the colour at position. */
  private fun pickColour(dialog: CollectionNameDialog, position: Int) {
    val picker = dialog.requireView().findViewById<RecyclerView>(R.id.color_picker_recycler_view)
    dialog.requireView().findViewById<View>(R.id.color_picker_dot).performClick()
    idle()
    assertEquals(View.VISIBLE, picker.visibility)
    // Positions match indices in ColorHelper.getColors, as the checks after each pick show.
    picker.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
    assertEquals(View.GONE, picker.visibility)
  }

  /**
   * A null name leaves the input as it is, while "" clears it.
   */
  private fun finish(dialog: CollectionNameDialog, name: String? = null) {
    name?.let { dialog.requireView().findViewById<EditText>(R.id.collection_name_input).setText(it) }
    dialog.requireView().findViewById<View>(R.id.create_or_save_button).performClick()
    idle()
  }

  /**
   * Fetches every collection, lets the looper deliver them, and returns the one with this name, or
   * null when none or several match.
   */
  private fun stored(name: String): CollectionFS? {
    var collections: List<CollectionFS> = emptyList()
    CollectionFS.fetchCollections { collections = it }
    idle()
    return collections.singleOrNull { it.name == name }
  }

  /**
   * The title is read from the latest dialog through the etils title id.
   */
  private fun latestAlertTitle() =
    ShadowDialog.getLatestDialog()!!.findViewById<TextView>(com.alrenex.etils.R.id.title).text.toString()

  /** Long-presses the cover of the first collection and chooses Rename. */
  private fun openRename(page: MainActivityCollectionsFragment): CollectionNameDialog {
    // A long press on the first item of the first strip opens the floating menu, whose row must
    // read Rename.
    page.rows().strip(0).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
    idle()
    val menu = page.childFragmentManager.findFragmentByTag(FloatingMenuFragmentEtil.TAG) as FloatingMenuFragmentEtil
    val label = menu.requireView().findViewById<TextView>(com.alrenex.etils.R.id.floating_menu_row_text)
    assertEquals("Rename collection", label.text.toString())
    (label.parent as View).performClick()
    idle()
    return page.nameDialog()
  }

  @Test
  fun newCollectionDialogCreatesACollectionShownOnBothPages() {
    val page = openCollectionsPage()
    val context = page.requireContext()
    val colours = ColorHelper.getColors(context)
    val rows = page.rows()
    // The page's last row opens the new-collection dialog.
    rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick()
    idle()
    val dialog = page.nameDialog()
    // The dot starts on one of the palette colours.
    assertTrue(dotColor(dialog) in colours)
    val discover = dialog.requireView().findViewById<RecyclerView>(R.id.discover_recycler_view)
    // Both discover examples are laid out, given the screen height set in @Config.
    assertEquals(2, discover.adapter!!.itemCount)
    assertEquals(listOf("Growing Plant", "Breakfast"),
      (0..1).map { texts(discover.findViewHolderForAdapterPosition(it)!!.itemView)[0] })
    // Picks the third palette entry; the darkened colour is later taken from the same index.
    pickColour(dialog, 2)
    assertEquals(colours[2], dotColor(dialog))

    // No name: an explaining dialog, and the new-collection dialog stays.
    finish(dialog)
    assertEquals(context.getString(R.string.no_collection_text_dialog_title), latestAlertTitle())
    assertTrue(dialog.isAdded)

    val name = "Garden ${UUID.randomUUID()}"
    finish(dialog, name)
    assertFalse(dialog.isAdded)
    val collection = stored(name)!!
    assertEquals(colours[2], collection.color)
    assertEquals(ColorHelper.getDarkenedColors(context)[2], collection.darkenedColor)
    // The new collection is listed first, with a total and a streak of zero.
    assertEquals(listOf(name, "Total", "0", "Streak", "0"),
      texts(page.rows().strip(0).findViewHolderForAdapterPosition(0)!!.itemView))
    val camera = page.requireActivity().supportFragmentManager.fragments.filterIsInstance<MainActivityCameraFragment>().single()
    // It also appears among the camera page's capture buttons.
    assertTrue(name in texts(camera.requireView().findViewById(R.id.capture_button_recycler_view)))
  }

  @Test
  fun renameFromTheCoverMenuUpdatesNameAndColours() {
    val page = openCollectionsPage()
    val tag = UUID.randomUUID().toString()
    storeCollection("Old $tag", createdAt = 1_000)
    idle()
    val dialog = openRename(page)
    val view = dialog.requireView()
    assertEquals("Old $tag", view.findViewById<EditText>(R.id.collection_name_input).text.toString())
    assertEquals("Save", view.findViewById<TextView>(R.id.create_or_save_button).text.toString())
    assertEquals(View.GONE, view.findViewById<View>(R.id.discover_container).visibility)
    // In rename mode the dot starts at the stored collection's colour, the button reads Save, and
    // the discover examples are hidden.
    assertEquals(0xFF112233.toInt(), dotColor(dialog))

    pickColour(dialog, 0)
    finish(dialog, "New $tag")
    val collection = stored("New $tag")!!
    assertEquals(ColorHelper.getColors(page.requireContext())[0], collection.color)
    assertEquals(ColorHelper.getDarkenedColors(page.requireContext())[0], collection.darkenedColor)
    assertEquals("New $tag", texts(page.rows().strip(0).findViewHolderForAdapterPosition(0)!!.itemView)[0])
  }

  @Test
  fun renameSavesAColourAloneAndRefusesAnEmptyName() {
    val page = openCollectionsPage()
    val name = "Keep ${UUID.randomUUID()}"
    storeCollection(name, createdAt = 1_000)
    idle()
    // The name is left as filled in: Save stores the new colour under the same name.
    val first = openRename(page)
    // This first rename changes only the colour.
    pickColour(first, 1)
    finish(first)
    assertFalse(first.isAdded)
    assertEquals(ColorHelper.getColors(page.requireContext())[1], stored(name)!!.color)

    val second = openRename(page)
    // An emptied name is refused: the dialog stays and the stored name is unchanged.
    finish(second, "")
    assertEquals(page.getString(R.string.no_collection_text_dialog_title), latestAlertTitle())
    assertTrue(second.isAdded)
    assertEquals(name, stored(name)!!.name)
  }
}
