/*
 * Wraps the Play Billing client so callers can connect, acknowledge and record completed
 * purchases, log subscription prices, check whether a SKU is owned and launch a purchase flow. One
 * shared instance comes from getInstance, and initBilling must run on it before any other method
 * because it creates the client and stores the subscription SKUs. Purchase results arrive through
 * the client's listener into onPurchasesUpdated. Connection callbacks hand the shared instance to
 * a ConnectedListener.
 */
package com.alrenex.etils.ebilling

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.alrenex.etils.etil.CrashEtil
import timber.log.Timber

class BillingHelperEtil(private val c: Context) {
  /**
   * Purchases reported as PURCHASED accumulate here for the life of the instance; nothing in this
   * class removes them or filters duplicates.
   */
  private val purchases: MutableList<Purchase> = mutableListOf()
  /**
   * Reading this or premiumSubscriptionSkus before initBilling throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var billingClient: BillingClient
  private lateinit var premiumSubscriptionSkus: List<String>

  /**
   * The runnable is kept by the listener lambda and runs each time a purchase flow ends with
   * USER_CANCELED; the first connection is started with no listener to notify.
   */
  fun initBilling(premiumSubscriptionSkus: List<String>, userCancelAnalyticsRunnable: Runnable) {
    this.premiumSubscriptionSkus = premiumSubscriptionSkus

    billingClient = BillingClient.newBuilder(c)
        .setListener { billingResult, purchases ->
          onPurchasesUpdated(billingResult, purchases, userCancelAnalyticsRunnable)
        }
        .enablePendingPurchases().build()

    startConnection(null)
  }

  /**
   * An OK code with a null list falls through to the final branch and is reported as an error, the
   * same as any code other than OK or USER_CANCELED.
   */
  private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?, userCancelAnalyticsRunnable: Runnable) {
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
        purchases != null) {
      for (purchase in purchases) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
          if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
              AcknowledgePurchaseParams.newBuilder()
                  .setPurchaseToken(purchase.purchaseToken)
                  .build()
            // Acknowledgement is asynchronous; the purchase is added to the list below before its
            // result arrives, and that result is only logged.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { acknowledgeResult ->
              Timber.d("Purchase acknowledged with billing response code ${acknowledgeResult.responseCode} and debug message ${acknowledgeResult.debugMessage}")
            }
          }

          this.purchases.add(purchase)
        } else {
          CrashEtil.logAndShowToast("Purchase state is not purchased, it's ${purchase.purchaseState}")
        }
      }
    } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
      Timber.d("User cancelled out of the purchase flow")
      userCancelAnalyticsRunnable.run()
    } else {
      CrashEtil.logAndShowToast("Hit an error code in our onPurchasesUpdated ${billingResult.responseCode}")
    }
  }

  /**
   * False before the first connection completes and after the service disconnects.
   */
  fun isBillingConnected(): Boolean {
    return billingClient.isReady()
  }

  /**
   * On a failed setup or a disconnect the listener is not called and no retry is made here.
   */
  fun startConnection(connectedListener: ConnectedListener?) {
    billingClient.startConnection(object : BillingClientStateListener {
      override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
          CrashEtil.log("Failed to connect to Play Billing: ${billingResult.responseCode}")
          return
        }
        Timber.d("Succeeded in connecting to Play Billing")
        // onConnected receives the shared singleton instead of this instance.
        connectedListener?.onConnected(sBillingHelper)
      }

      override fun onBillingServiceDisconnected() {
        CrashEtil.log("Failed to connect to Play Billing")
      }
    })
  }

  /**
   * Prices are only logged; nothing is stored or returned.
   */
  fun queryForPremiumSubscriptions() {
    var skuDetailsParams =
      SkuDetailsParams.newBuilder()
          .setSkusList(premiumSubscriptionSkus)
          .setType(BillingClient.SkuType.SUBS).build()
    billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList ->
      // Without a connection the list is null, so there is nothing to log.
      skuDetailsList?.forEach { skuDetails ->
        Timber.d("Price ${skuDetails.price} Description ${skuDetails.description}")
      }
    }
  }

  /**
   * Reads the client's cached purchases synchronously and compares only each purchase's first SKU,
   * so a pending purchase of sku, or one with an empty token, yields false.
   */
  fun hasPurchased(sku: String, skuType: String): Boolean {
    val queryPurchasesResult = billingClient.queryPurchases(skuType)
    if (queryPurchasesResult.responseCode != BillingClient.BillingResponseCode.OK) {
      Timber.e("Querying for existing purchases returned a bad response code: ${queryPurchasesResult.responseCode}")
      return false
    }
    queryPurchasesResult.purchasesList?.forEach { purchase ->
      purchase.skus.firstOrNull()
      if (TextUtils.equals(purchase.skus.firstOrNull(), sku) &&
          purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
          !TextUtils.isEmpty(purchase.purchaseToken)) {
        Timber.d("Purchase token ${purchase.purchaseToken}")
        return true
      }
    }
    return false
  }

  /**
   * The purchase outcome does not come back here; it reaches onPurchasesUpdated through the client
   * listener.
   */
  fun launchBilling(activity: Activity, sku: String, skuType: String) {
    val skuList = mutableListOf(sku)
    val skuDetailsParams = SkuDetailsParams.newBuilder()
        .setSkusList(skuList)
        .setType(skuType)
        .build()
    // Only the first entry of the returned details is used, since exactly one SKU was requested.
    billingClient.querySkuDetailsAsync(skuDetailsParams) { billingResult, skuDetailsList: MutableList<SkuDetails>? ->
      if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        Timber.e("Query for sku details returned a bad response code: ${billingResult.responseCode}")
        return@querySkuDetailsAsync
      }
      val skuDetails = skuDetailsList!![0]
      val billingFlowParams = BillingFlowParams.newBuilder()
          .setSkuDetails(skuDetails)
          .build()
      val billingResponse = billingClient.launchBillingFlow(activity, billingFlowParams)
      Timber.d("Launch billing flow reponse code: ${billingResponse.responseCode}")
    }
  }

  companion object {
    private lateinit var sBillingHelper: BillingHelperEtil

    @JvmStatic
    fun getInstance(c: Context, connectedListener: ConnectedListener?): BillingHelperEtil {
      if (!::sBillingHelper.isInitialized) {
        sBillingHelper = BillingHelperEtil(c)
      }
      // Only reconnect or notify once initBilling() has created the client
      if (sBillingHelper::billingClient.isInitialized) {
        // Already connected: the listener is notified at once on the calling thread instead of
        // waiting for a connection callback.
        if (sBillingHelper.isBillingConnected()) {
          connectedListener?.onConnected(sBillingHelper)
        } else {
          sBillingHelper.startConnection(connectedListener)
        }
      }
      return sBillingHelper
    }

    /**
     * Called only after a connection reports OK, or at once from getInstance when the client is
     * already ready.
     */
    interface ConnectedListener {
      fun onConnected(billingHelper: BillingHelperEtil)
    }
  }
}
