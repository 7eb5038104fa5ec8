/*
 * Sign-in screen. onCreate applies the stored theme, inflates the layout, logs the screen event
 * and starts a slow pulse on the background image. It then builds an AuthenticationControllerEtil,
 * giving it MainActivity's class and the loading screen view from the binding. Lifecycle callbacks
 * and activity results are forwarded to that controller, and the create-account button hands off
 * to its launchLogin.
 */
package com.alrenex.collage

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.alrenex.collage.databinding.AuthenticationActivityBinding
import com.alrenex.etils.ThemerEtil
import com.alrenex.etils.etil.AuthenticationControllerEtil
import com.alrenex.etils.extensions.attributeColor
import com.alrenex.etils.setBouncyClickListener
import com.google.firebase.auth.FirebaseAuth
import timber.log.Timber

class AuthenticationActivity: AppCompatActivity() {
  private lateinit var binding: AuthenticationActivityBinding
  private lateinit var authenticationActivityControllerEtil: AuthenticationControllerEtil

  override fun onCreate(savedInstanceState: Bundle?) {
    Timber.d("AuthenticationActivity.onCreate()")
    // Theme setup runs before super.onCreate, so the chosen theme is in place before any view is
    // inflated.
    ThemerEtil.activityOnCreate(this,
      CollageApplication.sharedPreferences, ThemeHelper.themeValues, ThemeHelper.themeResIds)
    super.onCreate(savedInstanceState)
    binding = AuthenticationActivityBinding.inflate(this.layoutInflater)
    Analytics.track(Analytics.AUTHENTICATION_SCREEN)

    runInfinitePulsingAnimationToBackground()
    // This needs binding already inflated, since the loading screen view is taken from it;
    // onStart, onStop and onActivityResult rely on this field being set here.
    authenticationActivityControllerEtil = AuthenticationControllerEtil(
      this, FirebaseAuth.getInstance(), CollageApplication.sharedPreferences,
      MainActivity::class.java, getString(R.string.firebase_web_client_id), binding.loadingScreen)

    initBackground()
    setListeners()

    setContentView(binding.root)
    runEnterAnimation()
  }

  private fun runEnterAnimation() {
    val root = binding.root
    // The root fades to full opacity over two seconds; whether a fade shows depends on the
    // layout's starting alpha.
    root.setBackgroundColor(root.context.attributeColor(R.attr.bgPrimary))
    val viewPropertyAnimator = root.animate()
    viewPropertyAnimator.duration = 2000
    viewPropertyAnimator.alpha(1f)
  }

  private fun runInfinitePulsingAnimationToBackground() {
    // Scales up to 110% and back, 8 s each way, repeating until the animator is stopped.
    val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f)
    val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f)
    val animator = ObjectAnimator.ofPropertyValuesHolder(binding.backgroundImage, scaleX, scaleY)
    animator.repeatCount = ObjectAnimator.INFINITE
    animator.repeatMode = ObjectAnimator.REVERSE
    animator.duration = 8000
    animator.start()
  }

  override fun onStart() {
    super.onStart()
    authenticationActivityControllerEtil.onStart()
  }

  override fun onStop() {
    super.onStop()
    authenticationActivityControllerEtil.onStop()
  }

  override fun onActivityResult(
    requestCode: Int,
    activityResultCode: Int,
    dataIntent: Intent?
  ) {
    super.onActivityResult(requestCode, activityResultCode, dataIntent)
    Timber.d("onActivityResult()")
    authenticationActivityControllerEtil.onActivityResult(requestCode, activityResultCode, dataIntent)
  }

  private fun initBackground() {
    Glide.with(this)
      .load("https://images.unsplash.com/photo-1535350356005-fd52b3b524fb?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxwaG90by1wYWdlfHx8fGVufDB8fHx8&auto=format&fit=crop&w=2070&q=80")
      .into(binding.backgroundImage)
  }

  private fun setListeners() {
    // The tap is tracked before sign-in starts, so the event is logged even if login is then
    // cancelled.
    binding.createAccountButton.setBouncyClickListener { view: View ->
      Analytics.track(Analytics.SIGNUP_LOGIN_BUTTON)
      authenticationActivityControllerEtil.launchLogin()
    }
  }
}
