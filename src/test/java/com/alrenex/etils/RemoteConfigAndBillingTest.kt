/*
 * Robolectric tests, each on a fresh plain Activity, cover two areas. One test checks that remote
 * config params read back through the static getters as their declared defaults. The other checks
 * that the billing helper, with no Play Store present, never connects, reports nothing bought and
 * starts no activity. Between a call and its assertion, each test runs `settle` so that
 * main-looper work posted by the code under test finishes first.
 */
package com.alrenex.etils

import android.app.Activity
import android.os.Looper
import com.alrenex.collage.AndroidHost
import com.alrenex.etils.ebilling.BillingHelperEtil
import com.alrenex.etils.efirebase.RemoteConfigManagerEtil
import com.alrenex.etils.efirebase.RemoteConfigParam
import com.android.billingclient.api.BillingClient
import java.time.Duration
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
class RemoteConfigAndBillingTest {
  private lateinit var activity: Activity

  /** The caller's part: its params and its manager. */
  object Flag : RemoteConfigParam<Boolean> {
    /**
     * The assertions in `remoteConfigParamsGiveTheirDefaults` expect exactly these defaults: true
     * here and 7 for Limit.
     */
    override fun getParamKey() = "t5_flag"
    override fun getDefaultValue() = true
  }

  object Limit : RemoteConfigParam<Int> {
    override fun getParamKey() = "t5_limit"
    override fun getDefaultValue() = 7
  }

  class Config : RemoteConfigManagerEtil() {
    /**
     * The getter builds a new list on every read, holding both params in this order.
     */
    override val remoteConfigParams: List<RemoteConfigParam<*>> get() = listOf(Flag, Limit)
  }

  @Before
  fun setUp() {
    // This runs first in every test, before the activity is built.
    AndroidHost.install()
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  }

  @Test
  fun remoteConfigParamsGiveTheirDefaults() {
    RemoteConfigManagerEtil.initFirebaseRemoteConfig()
    // The instance is not kept: values are read back through the static getters on the companion.
    Config()
    settle()
    assertTrue(RemoteConfigManagerEtil.getBoolean(Flag))
    assertEquals(7, RemoteConfigManagerEtil.getInteger(Limit))
  }

  @Test
  fun billingWithoutAPlayStoreNeitherConnectsNorCrashesAndAnswersUnpaid() {
    var cancelled = false
    // The listener is null here, and the second `getInstance` call below passes one. The
    // `assertSame` shows that both calls return the one shared helper.
    val helper = BillingHelperEtil.getInstance(activity, null)
    // The Runnable only flips `cancelled`, and the test expects it never to run.
    helper.initBilling(listOf("premium_monthly"), Runnable { cancelled = true })
    var connected: BillingHelperEtil? = null
    val listener = object : BillingHelperEtil.Companion.ConnectedListener {
      override fun onConnected(billingHelper: BillingHelperEtil) {
        connected = billingHelper
      }
    }
    assertSame(helper, BillingHelperEtil.getInstance(activity, listener))
    // This gives the connection attempt a second of looper time to fail, so `connected` stays
    // null.
    settle()
    assertNull(connected) // with no Play Store the setup fails
    assertFalse(helper.isBillingConnected())
    assertFalse(helper.hasPurchased("premium_monthly", BillingClient.SkuType.SUBS))
    helper.queryForPremiumSubscriptions()
    helper.launchBilling(activity, "premium_monthly", BillingClient.SkuType.SUBS)
    settle()
    // No started activity means `launchBilling` opened no purchase screen.
    assertNull(shadowOf(activity).nextStartedActivity)
    assertFalse(cancelled)
  }

  private fun settle() {
    // The main-looper clock moves on by one second, and the tasks that fall due within it run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
  }
}
