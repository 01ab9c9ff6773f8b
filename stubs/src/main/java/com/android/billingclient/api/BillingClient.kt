// Stand-in for Play Billing's client, working on the PlayStoreStandIn billing service: every call
// answers at once on the caller's thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    private val store = PlayStoreStandIn

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        if (!isReady) store.connections++
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        if (isReady) store.connections--
        isReady = false
    }

    /**
     * Play Billing opens the purchase screen and reports through onPurchasesUpdated later. This
     * stub instead calls the listener with PlayStoreStandIn's answer before returning, returns OK
     * even when that answer is an error, and ignores the activity.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val answer = store.takeCheckoutAnswer()
        val purchases = if (answer == BillingResponseCode.OK) listOf(store.buy(params.skuDetails)) else null
        purchasesUpdatedListener.onPurchasesUpdated(BillingResult(answer), purchases)
        return BillingResult(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(
            BillingResult(BillingResponseCode.OK),
            store.owned.filter { store.typeOf(it.skus[0]) == skuType }
        )
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val consumed = store.owned.removeIf { it.purchaseToken == params.purchaseToken }
        val code = if (consumed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        listener.onConsumeResponse(BillingResult(code), params.purchaseToken)
    }

    internal fun skuDetails(params: SkuDetailsParams) = SkuDetailsResult(
        BillingResult(BillingResponseCode.OK),
        store.catalogue.filter { it.type == params.skuType && it.sku in params.skusList }
    )

    internal fun purchaseHistory(skuType: String) = PurchaseHistoryResult(
        BillingResult(BillingResponseCode.OK),
        store.history.filter { store.typeOf(it.skus[0]) == skuType }
    )

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        // Does nothing in this stub, whereas Play Billing's builder refuses to build unless this
        // was called.
        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener!!)
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams) = skuDetails(params)

suspend fun BillingClient.queryPurchaseHistory(skuType: String) = purchaseHistory(skuType)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}
