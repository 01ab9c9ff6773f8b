/*
 * Connects the shared Android purchase flow to Huawei in-app purchases. doInit checks the purchase
 * environment and may start a sign-in screen. Checkout builds a purchase intent and starts its
 * resolution screen; the outcome comes back only when the host Activity forwards its results to
 * onActivityResult. Product lookups turn the first returned ProductInfo into ProductDetails
 * through toProductDetails, and owned purchases are replayed through onPurchaseSuccess as if they
 * had just been bought. Errors are reported through onError, and every Huawei call is made with
 * the Activity given at construction.
 */
package io.smooth.way.iap.android.huawei

import android.app.Activity
import android.content.Intent
import android.content.IntentSender.SendIntentException

import androidx.lifecycle.Lifecycle

import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseResultInfo

import io.smooth.way.iap.EligibilityType
import io.smooth.way.iap.android.AndroidIAPProvider
import io.smooth.way.iap.error.provider.FeatureNotSupportedError
import io.smooth.way.iap.error.provider.UnknownError
import io.smooth.way.iap.error.provider.UserCancelledError
import io.smooth.way.iap.product.ItemProductType
import io.smooth.way.iap.product.ItemType
import io.smooth.way.iap.product.SubType
import io.smooth.way.iap.product.SubsProductType
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import io.smooth.way.iap.product.dto.ProductPurchaseRequest

import kotlinx.coroutines.CoroutineScope

class HuaweiIAPProvider(
    private val activity: Activity,
    coroutineScope: CoroutineScope,
    lifecycle: Lifecycle,
) : AndroidIAPProvider<ProductInfo, PurchaseResultInfo>(
    name = NAME,
    coroutineScope = coroutineScope,
    lifecycle = lifecycle,
) {
    /**
     * Only doInit sets and reads this field; the other methods get a fresh client from Iap on each
     * call.
     */
    private lateinit var iapClient: IapClient

    companion object {
        const val NAME = "Huawei"
        /**
         * The two request codes keep checkout and sign-in results apart: onActivityResult acts
         * only on INITIATE_CHECKOUT_RC, so results returned under LOGIN_HUAWEI_RC are ignored
         * there.
         */
        private const val INITIATE_CHECKOUT_RC = 423
        private const val LOGIN_HUAWEI_RC = 421
    }

    override fun doInit() {
        iapClient = Iap.getIapClient(activity)
        iapClient.isEnvReady().addOnSuccessListener {

        }.addOnFailureListener {
            if (it is IapApiException) {
                val status = it.status
                // A signed-out account is the only status handled by starting a resolution, the
                // sign-in screen, whose result returns under LOGIN_HUAWEI_RC.
                if (status.statusCode == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                    // The HUAWEI ID is not signed in.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(activity, LOGIN_HUAWEI_RC)
                        } catch (exp: SendIntentException) {
                        }
                    }
                } else if (status.statusCode == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                    // The current country or region does not support HUAWEI IAP.
                    onError(FeatureNotSupportedError())
                }
            } else {
                // Other external errors
                onError(UnknownError())
            }
        }
    }

    override fun isProviderSupported(): Boolean {
        return HmsUtils.isHmsAvailable(activity)
    }

    override fun doInitiateCheckout(productPurchaseRequest: ProductPurchaseRequest) {
        // Product id and price type come from the request; toPriceType turns the product type into
        // the numeric code the request expects, for example 2 for a non-consumable item.
        val task = Iap.getIapClient(activity).createPurchaseIntent(
            PurchaseIntentReq().apply {
                productId = productPurchaseRequest.productDetailsRequest.productId
                priceType = productPurchaseRequest.productDetailsRequest.type.toPriceType()
            },
        )

        task.addOnSuccessListener { result ->
            val status = result.status
            // The checkout screen is this status's resolution; the purchase result is not read
            // here but later from the Intent passed to onActivityResult.
            if (status.hasResolution()) {
                try {
                    status.startResolutionForResult(activity, INITIATE_CHECKOUT_RC)
                } catch (exp: SendIntentException) {
                    onError(exp)
                }
            }
        }.addOnFailureListener {
            onError(it)
        }
    }

    override suspend fun getProviderProduct(productDetailsRequest: ProductDetailsRequest): ProductInfo? {
        val task = Iap.getIapClient(activity).obtainProductInfo(
            ProductInfoReq().apply {
                priceType = productDetailsRequest.type.toPriceType()
                productIds = listOf(productDetailsRequest.productId)
            },
        )
        // On success the first product in the list is returned, or null when the list is empty;
        // otherwise the task's exception goes to onError and null is returned.
        if (task.isSuccessful) {
            return task.result.productInfoList.firstOrNull()
        } else {
            onError(task.exception)
            return null
        }
    }

    /**
     * Reports each purchase that the user owns, of every price type.
     */
    override suspend fun checkPendingPurchasesAndActivate() {
        val client = Iap.getIapClient(activity)
        // One query runs per price type, codes 1, 2 and 3 through toPriceType; the listeners run
        // when each query completes, which can be after this function has returned.
        listOf(
            ItemProductType(ItemType.CONSUMABLE),
            ItemProductType(ItemType.NON_CONSUMABLE),
            SubsProductType(SubType.RENEWABLE),
        ).forEach { type ->
            client.obtainOwnedPurchases(
                OwnedPurchasesReq().apply { priceType = type.toPriceType() },
            ).addOnSuccessListener { result ->
                result.inAppPurchaseDataList.forEach { data ->
                    onPurchaseSuccess(PurchaseResultInfo().apply {
                        // Each owned purchase is wrapped as a successful PurchaseResultInfo so it
                        // takes the same onPurchaseSuccess path as a fresh checkout result.
                        returnCode = OrderStatusCode.ORDER_STATE_SUCCESS
                        inAppPurchaseData = data
                    })
                }
            }.addOnFailureListener {
                onError(it)
            }
        }
    }

    /**
     * The app's Activity forwards its activity results here; the checkout's outcome arrives under
     * INITIATE_CHECKOUT_RC.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != INITIATE_CHECKOUT_RC) return
        val purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
        // Only ORDER_STATE_SUCCESS counts as a purchase; a cancel becomes UserCancelledError and
        // every other return code becomes UnknownError.
        when (purchaseResultInfo.returnCode) {
            OrderStatusCode.ORDER_STATE_SUCCESS -> onPurchaseSuccess(purchaseResultInfo)
            OrderStatusCode.ORDER_STATE_CANCEL -> onError(UserCancelledError())
            else -> onError(UnknownError())
        }
    }

    override suspend fun checkEligibility(
        providerProduct: ProductInfo,
    ): EligibilityType {
        // Eligibility is always NONE, so a toProductDetails call made with it gets null offer
        // details from toSubscriptionOffer.
        return EligibilityType.NONE
    }

    override suspend fun getItemDetails(
        providerProduct: ProductInfo,
        eligibilityType: EligibilityType,
    ): ProductDetails? {
        return providerProduct.toProductDetails(eligibilityType)
    }

    override fun clear() {
    }
}
