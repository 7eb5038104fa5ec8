/*
 * Starts the app-wide libraries once per process and offers static helpers over one private
 * preferences file named "collage". onCreate stores the application instance in
 * sApplicationContext before anything else, because the init calls and every preferences helper
 * read it. The getters return a fixed default for absent keys, and the setters write through
 * apply().
 */
package com.alrenex.collage

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.amplitude.api.Amplitude
import com.alrenex.etils.etil.CrashEtil
import com.facebook.soloader.SoLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.instabug.library.Instabug
import com.instabug.library.invocation.InstabugInvocationEvent
import com.instabug.library.ui.onboarding.WelcomeMessage
import com.instabug.library.visualusersteps.State
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider

class CollageApplication : Application() {

  override fun onCreate() {
    super.onCreate()

    // Must come first, because this lateinit field is read by enableForegroundTracking,
    // CrashEtil.init and the companion helpers.
    sApplicationContext = this
    initEmojis()
    initInstabug()
    initAmplitude()
    initFlipper()

    CrashEtil.init(sApplicationContext, FirebaseCrashlytics.getInstance(), false)
    RemoteConfigUtil.init()
  }

  private fun initFlipper() {
    SoLoader.init(this, false)
  }

  private fun initAmplitude() {
    // The calls chain on the single default instance from getInstance, so initialization and
    // foreground tracking apply to the same client.
    Amplitude.getInstance()
        .initialize(this, "YOUR_AMPLITUDE_API_KEY")
        .enableForegroundTracking(sApplicationContext)
  }

  private fun initInstabug() {
    Instabug.Builder(this, "YOUR_INSTABUG_TOKEN")
        .setInvocationEvents(InstabugInvocationEvent.SHAKE)
        .setReproStepsState(State.ENABLED)
        .build()
    // Instabug throws on any call before build(); set right after it, the welcome message is still disabled
    // before it could first show.
    Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED)
  }

  private fun initEmojis() {
    // Initialize the emojis
    EmojiManager.install(IosEmojiProvider())
  }

  companion object {
    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var sApplicationContext: CollageApplication

    @JvmStatic
    val sharedPreferences: SharedPreferences
      get() {
        // Looked up on each access rather than cached, and opened in private mode for this app
        // only.
        return sApplicationContext.getSharedPreferences("collage", Context.MODE_PRIVATE)
      }

    @JvmStatic
    fun getSharedPreferencesBoolean(key: String?): Boolean {
      // An absent key reads as false, so a stored false cannot be told apart from a missing one.
      return sharedPreferences.getBoolean(key, false)
    }

    @JvmStatic
    fun getSharedPreferencesString(key: String?): String? {
      // An absent key yields the empty-string default, not null.
      return sharedPreferences.getString(key, "")
    }

    @JvmStatic
    fun setSharedPreferencesString(key: String?, value: String?) {
      val editor = sharedPreferences.edit()
      editor.putString(key, value)
      // apply() updates the in-memory values at once and writes to disk in the background, without
      // reporting failure.
      editor.apply()
    }

    @JvmStatic
    fun setSharedPreferencesBoolean(key: String?, booleanValue: Boolean) {
      val editor = sharedPreferences.edit()
      editor.putBoolean(key, booleanValue)
      editor.apply()
    }

    fun getSharedPreferencesInt(key: String?): Int {
      // A stored -1 reads the same as a missing key; the Float and Long getters below behave the
      // same way.
      return sharedPreferences.getInt(key, -1)
    }

    fun setSharedPreferencesInt(key: String?, intValue: Int) {
      val editor = sharedPreferences.edit()
      editor.putInt(key, intValue)
      editor.apply()
    }

    fun getSharedPreferencesFloat(key: String?): Float {
      return sharedPreferences.getFloat(key, -1f)
    }

    fun setSharedPreferencesFloat(key: String?, floatValue: Float) {
      val editor = sharedPreferences.edit()
      editor.putFloat(key, floatValue)
      editor.apply()
    }

    @JvmStatic
    fun getSharedPreferencesLong(key: String?): Long {
      return sharedPreferences.getLong(key, -1)
    }

    @JvmStatic
    fun setSharedPreferencesLong(key: String?, longValue: Long) {
      val editor = sharedPreferences.edit()
      editor.putLong(key, longValue)
      editor.apply()
    }
  }
}
