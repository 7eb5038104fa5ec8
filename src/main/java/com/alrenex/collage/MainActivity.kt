/*
 * Hosts the main screen. It inflates the view binding, builds a MainActivityPresenter with two
 * camera controllers, and delegates creation, restore, permission results, destruction and back
 * presses to it. Google sign-in is wired only for logged-out users. A GoogleSignInEvent received
 * between onStart and onStop launches the sign-in intent, and onActivityResult hands the result to
 * GoogleSignInHelper, which on success migrates user data and restarts this activity. Listeners
 * are attached in onResume and detached in onPause.
 */
package com.alrenex.collage

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.view.GravityCompat

import carbon.widget.DrawerLayout

import com.alrenex.collage.databinding.MainActivityBinding
import com.alrenex.collage.util.AuthUtil
import com.alrenex.collage.util.CrashUtil
import com.alrenex.etils.setBouncyClickListener
import com.alrenex.etils.StatusNavigationBarEtil
import com.alrenex.etils.ThemerEtil
import com.alrenex.etils.ecamera.CameraXControllerEtil
import com.alrenex.etils.etil.Etil
import com.alrenex.etils.etil.KeyboardEtil
import com.alrenex.etils.etil.OnboardingEtil
import com.alrenex.etils.extensions.string
import com.alrenex.etils.extensions.stringWithValue
import com.alrenex.etils.extensions.color
import com.alrenex.etils.extensions.attributeColor
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.smartlook.sdk.smartlook.Smartlook

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class MainActivity : BaseActivity() {

  private lateinit var binding: MainActivityBinding
  private lateinit var mainActivityPresenter: MainActivityPresenter

  private val context: Context = this
  private var googleClient: GoogleApiClient? = null
  private val keyboardEtil: KeyboardEtil = KeyboardEtil()

  companion object {
    // Both codes come back through onActivityResult, which passes them to GoogleSignInHelper so it
    // can tell a connection-resolution result from a sign-in result.
    const val REQUEST_CODE_RESOLVE_CONNECTION = 102
    const val REQUEST_CODE_SIGN_IN = 101
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = MainActivityBinding.inflate(LayoutInflater.from(context))
    setContentView(binding.root)

    val cameraXControllerEtil = CameraXControllerEtil(this, string(R.string.app_name))
    val cameraController = CollageCameraController(this, string(R.string.app_name))

    mainActivityPresenter = MainActivityPresenter(
      this,
      this,
      supportFragmentManager,
      filesDir,
      contentResolver,
      cameraXControllerEtil,
      cameraController,
    )
    mainActivityPresenter.onCreate(binding)

    // A non-null bundle means the activity is being recreated, so the presenter restores state
    // only then, and only after its onCreate has run.
    if (savedInstanceState != null) {
      mainActivityPresenter.onRestoreInstance()
    }

    // googleClient stays null unless this branch runs, and both launchLogin and onActivityResult
    // use the client built here.
    if (AuthUtil.isLoggedOut()) {
      initGoogleSignIn()
    }

    Analytics.track(Analytics.MAIN_ACTIVITY_OPEN)
    initStatusAndNavigationBar()
    // The root, and later the live editor container, are tagged false, while the confetti view is
    // tagged true for the same flipper_skip_view_traversal key.
    binding.root.setTag(R.id.flipper_skip_view_traversal, false)
    binding.confettiView.setTag(R.id.flipper_skip_view_traversal, true)
  }

  override fun onDestroy() {
    super.onDestroy()
    mainActivityPresenter.onDestroy()
  }

  public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // The presenter sees the permission result before the superclass does.
    mainActivityPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults)

    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onStart() {
    super.onStart()
    EventBus.getDefault()
      .register(this)
    Smartlook.setupAndStartRecording("YOUR_SMARTLOOK_API_KEY", 10)

    val appName = context.string(R.string.app_name)
    // Five titles pair with five descriptions by position. The first title and every description
    // are filled with the app name, and the sequence is passed the key first_time_greeting along
    // with the app's shared preferences.
    OnboardingEtil.showSequence(this, CollageApplication.sharedPreferences, "first_time_greeting",
      listOf(
        context.stringWithValue(R.string.onboarding_day_1_title, appName),
        context.string(R.string.onboarding_day_2_title),
        context.string(R.string.onboarding_day_3_title),
        context.string(R.string.onboarding_day_4_title),
        context.string(R.string.onboarding_day_5_title),
      ),
      listOf(
        context.stringWithValue(R.string.onboarding_day_1_description, appName),
        context.stringWithValue(R.string.onboarding_day_2_description, appName),
        context.stringWithValue(R.string.onboarding_day_3_description, appName),
        context.stringWithValue(R.string.onboarding_day_4_description, appName),
        context.stringWithValue(R.string.onboarding_day_5_description, appName),
      )
    )
  }

  override fun onStop() {
    super.onStop()
    EventBus.getDefault()
      .unregister(this)
    Smartlook.stopRecording()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // The trailing lambda runs once the helper reports a completed sign-in. It first migrates data
    // from the generated UUID to the email, and only when that completes does it restart this
    // activity.
    GoogleSignInHelper.onActivityResult(this, requestCode, resultCode, data, REQUEST_CODE_RESOLVE_CONNECTION, REQUEST_CODE_SIGN_IN, googleClient) {
      UserMigration.copyDataFromGeneratedUUIDToEmail {
        Etil.showToast(this@MainActivity, "Sign in complete! Restarting...")
        val intent = Intent(this@MainActivity, MainActivity::class.java)
        // CLEAR_TOP, together with finish and a zero-duration transition, replaces the current
        // instance with a fresh one without a visible animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
      }
    }
  }

  override fun onPause() {
    super.onPause()
    detachListeners()
  }

  override fun onResume() {
    super.onResume()
    attachListeners()
  }

  private fun attachListeners() {
    /////////////////////// Keyboard visibility changes ///////////////////////
    keyboardEtil.addKeyboardStateListener(binding.root, object : KeyboardEtil.KeyboardStateListener {
      override fun onKeyboardChanged(isKeyboardShowing: Boolean) {
      }
    })

    binding.viewLiveEditorContainer.setTag(R.id.flipper_skip_view_traversal, false)
  }

  /**
   * This counts the start-edge drawer as open whenever it is visible at all, so a partly open
   * drawer also consumes the back press.
   */
  fun DrawerLayout.isDrawerOpen(): Boolean {
    return isDrawerVisible(GravityCompat.START)
  }

  override fun onBackPressed() {
    Timber.d("onBackPressed() - iterating through conditions")
    // Back presses are handled in priority order: first the open drawer, then the presenter, then
    // the default behaviour.
    if (binding.drawerLayout.isDrawerOpen()) {
      Timber.d("onBackPressed() -> binding.drawerLayout.isDrawerOpen()")
      binding.drawerLayout.closeDrawer(GravityCompat.START)
      return
    }

    // The presenter returns true when it consumed the press, and the lambda gives it a way to
    // finish this activity.
    if (mainActivityPresenter.didHandleBackPress {
      finish()
    }) return

    Timber.d("super.onBackPressed() - no condition was met")
    super.onBackPressed()
  }

  private fun detachListeners() {
    // A bouncy listener, even a null one, would swallow taps meant for the menu button's container.
    binding.headerMenuButton.setOnTouchListener(null)

    keyboardEtil.removeKeyboardStateListener()
  }

  // Event Bus

  @Subscribe
  fun onGoogleSignInEvent(googleSignInEvent: GoogleSignInEvent?) {
    // The subscription is registered only between onStart and onStop, so events posted while the
    // activity is stopped do not start a login.
    launchLogin()
  }

  // End Event Bus

  private fun initStatusAndNavigationBar() {
    // isStatusBarContrastEnforced exists only from API 29, hence the version check.
    if (Build.VERSION.SDK_INT >= 29) {
      window.isStatusBarContrastEnforced = true
    }

    StatusNavigationBarEtil.setStatusBarColor(this, context.color(R.color.black), isDimmed = false)
    // The navigation bar takes the theme's bgPrimary color and is told whether the current theme
    // is light.
    StatusNavigationBarEtil.setNavigationBarColor(this, context.attributeColor(R.attr.bgPrimary), ThemerEtil.isLightTheme(this))
  }

  private fun initGoogleSignIn() {
    val gso: GoogleSignInOptions =
      GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getString(R.string.firebase_web_client_id)).requestEmail()
        .build()
    // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
    // Connection failures are logged, and when a failure is resolvable, a resolution is started
    // whose result returns with REQUEST_CODE_RESOLVE_CONNECTION.
    googleClient = GoogleApiClient.Builder(this)
      .enableAutoManage(this) { connectionResult: ConnectionResult ->
        val message = String.format("onConnectionFailed() %s", connectionResult)
        CrashUtil.log(message)
        if (connectionResult.hasResolution()) {
          try {
            connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_CONNECTION)
          } catch (e: IntentSender.SendIntentException) {
            CrashUtil.log("Google connection could not be established for Google API Client")
          }
        }
      }
      .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build()
  }

  private fun launchLogin() {
    // This needs googleClient, which initGoogleSignIn builds only for logged-out users.
    val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleClient!!)
    startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN)
  }

}
