// Stand-in for Google Play's billing service behind BillingClient. Its catalogue is empty until a
// test fills it, and a checkout is left unpaid (USER_CANCELED) unless a test answers it otherwise.
package com.android.billingclient.api

import java.util.UUID

object PlayStoreStandIn {
    val catalogue = mutableListOf<SkuDetails>()

    /** Paid purchases that are not consumed yet. */
    val owned = mutableListOf<Purchase>()
    val history = mutableListOf<PurchaseHistoryRecord>()

    /** Billing clients connected now. */
    var connections = 0
        internal set

    private var checkoutAnswer = BillingClient.BillingResponseCode.USER_CANCELED

    /** The next checkout answers with this response code: OK pays it. */
    fun answerNextCheckout(responseCode: Int) {
        checkoutAnswer = responseCode
    }

    fun reset() {
        catalogue.clear()
        owned.clear()
        history.clear()
        connections = 0
        checkoutAnswer = BillingClient.BillingResponseCode.USER_CANCELED
    }

    internal fun takeCheckoutAnswer() = checkoutAnswer.also {
        checkoutAnswer = BillingClient.BillingResponseCode.USER_CANCELED
    }

    internal fun buy(skuDetails: SkuDetails): Purchase {
        val purchase = Purchase(listOf(skuDetails.sku), UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED)
        owned += purchase
        history += PurchaseHistoryRecord(purchase.skus, purchase.purchaseToken)
        return purchase
    }

    internal fun typeOf(sku: String) = catalogue.firstOrNull { it.sku == sku }?.type
}
