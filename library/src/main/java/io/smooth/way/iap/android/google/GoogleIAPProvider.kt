/*
 * Adapts the Google Play Billing client to the AndroidIAPProvider contract, with SkuDetails as the
 * product type and Purchase as the purchase type. doInit builds the client, connects, and once
 * setup finishes loads the purchase history for subscriptions and in-app items into a map that
 * checkEligibility later reads. Checkout looks up the SkuDetails for a request and launches the
 * billing flow. The client's purchase listener and the pending-purchase queries both feed
 * handlePurchases, which maps response codes to error types or reports and consumes purchased
 * items. billingClient is lateinit, so doInit must run before any method that touches it; clear
 * checks for that.
 */
package io.smooth.way.iap.android.google

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.querySkuDetails
import io.smooth.way.iap.EligibilityType
import io.smooth.way.iap.android.AndroidIAPProvider
import io.smooth.way.iap.error.provider.BillingNotAvailableError
import io.smooth.way.iap.error.provider.DeveloperError
import io.smooth.way.iap.error.provider.FeatureNotSupportedError
import io.smooth.way.iap.error.provider.ItemAlreadyOwnedError
import io.smooth.way.iap.error.provider.ItemNotAvailableError
import io.smooth.way.iap.error.provider.ItemNotOwnedError
import io.smooth.way.iap.error.provider.ServiceDisconnectedError
import io.smooth.way.iap.error.provider.ServiceNotAvailableError
import io.smooth.way.iap.error.provider.ServiceTimeoutError
import io.smooth.way.iap.error.provider.UnknownError
import io.smooth.way.iap.error.provider.UserCancelledError
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import io.smooth.way.iap.product.dto.ProductPurchaseRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoogleIAPProvider(
    private val activity: Activity,
    coroutineScope: CoroutineScope,
    lifecycle: Lifecycle
) : AndroidIAPProvider<SkuDetails, Purchase>(NAME, coroutineScope, lifecycle) {

    /**
     * Assigned only in doInit; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    // Purchase history per SKU type, filled once the billing connection is set up
    private val purchasedProducts = mutableMapOf<String, List<PurchaseHistoryRecord>?>()

    companion object {
        const val NAME = "Google"
    }

    override fun doInit() {
        // The listener receives the outcome of every launchBillingFlow call, so checkout results
        // reach handlePurchases here rather than through doInitiateCheckout.
        billingClient = BillingClient.newBuilder(activity)
            .setListener { result, purchase ->
                handlePurchases(result, purchase?.toList())
            }
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
            }

            // The history is requested whatever code billingResult carries.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Until this coroutine stores a type's history, the map has no key for that type,
                // so checkEligibility skips the history check and goes straight to the offer
                // checks. SUBS is loaded before INAPP.
                coroutineScope.launch(Dispatchers.IO) {
                    purchasedProducts[BillingClient.SkuType.SUBS] =
                        getPurchasedProducts(BillingClient.SkuType.SUBS)
                    purchasedProducts[BillingClient.SkuType.INAPP] =
                        getPurchasedProducts(BillingClient.SkuType.INAPP)
                }
            }
        })
    }

    override fun isProviderSupported(): Boolean = GmsUtils.isGmsAvailable(activity)

    override fun doInitiateCheckout(productPurchaseRequest: ProductPurchaseRequest) {
        coroutineScope.launch {
            // When no SkuDetails matches the request, nothing is launched and nothing is reported.
            getProviderProduct(productPurchaseRequest.productDetailsRequest)?.let { skuDetail ->
                val billingFlowParams =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                // The returned BillingResult is not read; the outcome arrives through the listener
                // set in doInit.
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }
    }

    /**
     * Asks for exactly one product id, with the request type converted by toSku.
     */
    override suspend fun getProviderProduct(productDetailsRequest: ProductDetailsRequest): SkuDetails? {
        val skuList = listOf(productDetailsRequest.productId)
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(productDetailsRequest.type.toSku())
            .build()

        val skuDetailsResult = billingClient.querySkuDetails(params)
        // Yields null when the list is null or empty; otherwise the first entry.
        return skuDetailsResult.skuDetailsList?.firstOrNull()
    }

    override suspend fun checkEligibility(providerProduct: SkuDetails): EligibilityType {
        // A history record counts as a prior purchase only when its first SKU equals this
        // product's SKU. For example, a record with skus ["gold"] and a product "gold" with a
        // non-empty freeTrialPeriod still give NONE.
        purchasedProducts[providerProduct.type]?.firstOrNull { it.skus[0] == providerProduct.sku }
            ?.let {
                return EligibilityType.NONE
            }

        // An empty string means the product has no such offer. A free trial wins over an
        // introductory price when both are set.
        return if (providerProduct.freeTrialPeriod.isNotEmpty()) {
            EligibilityType.FREE_TRIAL
        } else if (providerProduct.introductoryPrice.isNotEmpty()) {
            EligibilityType.INTRO
        } else {
            EligibilityType.NONE
        }
    }

    override suspend fun getItemDetails(providerProduct: SkuDetails, eligibilityType: EligibilityType): ProductDetails {
        return providerProduct.toProductDetails(eligibilityType)
    }

    private suspend fun getPurchasedProducts(skuType: String): List<PurchaseHistoryRecord>? {
        // A null record list is stored as is in purchasedProducts, which checkEligibility treats
        // like a missing entry.
        val result = billingClient.queryPurchaseHistory(skuType)
        return result.purchaseHistoryRecordList
    }

    /**
     * Both queries are asynchronous, so this returns before their callbacks run. Their results go
     * through the same handlePurchases path as new purchases.
     */
    override suspend fun checkPendingPurchasesAndActivate() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            handlePurchases(result, purchases)
        }

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
            handlePurchases(result, purchases)
        }
    }

    override fun clear() {
        // doInit never ran for an unsupported provider, so there is no connection to end
        if (::billingClient.isInitialized) billingClient.endConnection()
    }

    /**
     * Response codes not listed in the when produce no callback at all.
     */
    private fun handlePurchases(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> onError(ServiceTimeoutError())
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> onError(
                FeatureNotSupportedError()
            )
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> onError(
                ServiceDisconnectedError()
            )
            BillingClient.BillingResponseCode.OK -> {
                // A null or empty purchase list with OK reports neither success nor error.
                purchases?.let {
                    if (purchases.isNotEmpty()) {
                        // Only PURCHASED entries are reported, so pending purchases are skipped
                        // here. The query in checkPendingPurchasesAndActivate can report them on a
                        // later call, once they reach PURCHASED.
                        purchases.filter { purchase ->
                            purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        }.forEach { purchase ->
                            onPurchaseSuccess(purchase)
                            // Each reported purchase is consumed right after onPurchaseSuccess,
                            // and the consume result is discarded.
                            billingClient.consumeAsync(
                                ConsumeParams.newBuilder().setPurchaseToken(
                                    purchase.purchaseToken
                                ).build()
                            ) { _, _ -> }
                        }
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> onError(
                UserCancelledError()
            )
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> onError(
                ServiceNotAvailableError()
            )
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> onError(
                BillingNotAvailableError()
            )
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> onError(
                ItemNotAvailableError()
            )
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> onError(
                DeveloperError()
            )
            BillingClient.BillingResponseCode.ERROR -> onError(
                UnknownError()
            )
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> onError(
                ItemAlreadyOwnedError()
            )
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> onError(
                ItemNotOwnedError()
            )
        }
    }
}
