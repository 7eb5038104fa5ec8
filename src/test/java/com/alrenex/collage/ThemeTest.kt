/*
 * Checks that choosing the Noir theme from the main menu stores it and recreates the page in
 * black. It also checks that activities created after a theme is stored resolve that theme. Theme
 * state lives in the app's shared preferences under "etil_theme", so each test depends on what it
 * stores before building activities.
 */
package com.alrenex.collage

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.alrenex.etils.ThemerEtil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ThemeTest {
  private val black = 0xFF000000.toInt()
  private val white = 0xFFFFFFFF.toInt()

  @Before
  fun setUp() {
    AndroidHost.install()
    // Creating the application first lets the tests write its shared preferences before any
    // activity starts.
    ApplicationProvider.getApplicationContext<CollageApplication>()
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * Resolves bgPrimary through the activity's theme, following references, and returns the
   * resolved colour value.
   */
  private fun Activity.bgPrimary() = TypedValue().also { theme.resolveAttribute(R.attr.bgPrimary, it, true) }.data

  /**
   * The cast fails if the container background is not a plain colour drawable.
   */
  private fun MainActivity.pageBackground() =
    (findViewById<View>(R.id.main_activity_container).background as ColorDrawable).color

  @Test
  fun choosingAThemeStoresAndAppliesIt() {
    // Noir is unlocked a day after the first login.
    CollageApplication.setSharedPreferencesLong("first_login_millis", System.currentTimeMillis() - 2 * 86_400_000L)
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    // Closes a dialog shown at start, if there is one, so the menu can be clicked.
    ShadowDialog.getLatestDialog()?.dismiss()
    assertEquals(white, controller.get().pageBackground())

    // The activity is recreated in the new theme, so its menu is looked up again.
    fun menu() = controller.get().supportFragmentManager.fragments.first { it is MainActivityMenuFragment }.requireView()
    menu().findViewById<View>(R.id.noir_theme_thumbnail).performClick()
    idle()
    assertEquals("NIGHT", CollageApplication.sharedPreferences.getString("etil_theme", null))
    assertEquals(black, controller.get().pageBackground())
    // The Noir label shows at full opacity once Noir is chosen.
    assertEquals(1f, menu().findViewById<View>(R.id.noir_theme_label).alpha)
  }

  @Test
  fun everyActivityAppliesTheStoredThemeWhenCreated() {
    // The theme is stored before any of the three activities exists, so each one must read it
    // while being created.
    ThemerEtil.saveTheme(CollageApplication.sharedPreferences, "NIGHT")
    val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
    val authentication = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    assertEquals(listOf(black, black, black), listOf(landing, authentication, main).map { it.bgPrimary() })
  }
}
