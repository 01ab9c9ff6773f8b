package io.smooth.way.iap

import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import io.smooth.way.iap.product.dto.ProductPurchaseRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * @param ProviderProduct provider's product that compatible with provider's library
 */
abstract class IAPProvider<ProviderProduct, ProviderPurchaseData>(
    val name: String,
    protected val coroutineScope: CoroutineScope,
) {
    /**
     * No replay and no buffer, so an emit with no collector is dropped, and an emit with
     * collectors suspends until each one takes the value.
     */
    private val purchaseDataFlow = MutableSharedFlow<OpState<ProviderPurchaseData>>()
    /**
     * Exposed as a read-only Flow; a collector sees only events emitted after it subscribes.
     */
    fun listenToPurchaseData(): Flow<OpState<ProviderPurchaseData>> = purchaseDataFlow

    /**
     * Get provider product and adds information to the provider product.
     * Info includes but not limited to eligibility and pricing.
     *
     * @throws Throwable
     */
    suspend fun getItemDetails(productDetailsRequest: ProductDetailsRequest): ProductDetails? {
        // A null product short-circuits, so eligibility and details are never queried for it.
        // Exceptions from any step reach the caller.
        val providerProduct = getProviderProduct(productDetailsRequest) ?: return null
        // Eligibility is resolved first because the details step takes it as input.
        val eligibilityType = checkEligibility(providerProduct)
        return getItemDetails(providerProduct, eligibilityType)
    }

    /**
     * Returns product details based on product request from provider.
     * Returns null if the product doesn't exist.
     *
     * @throws Throwable
     */
    protected abstract suspend fun getProviderProduct(
        productDetailsRequest: ProductDetailsRequest
    ): ProviderProduct?

    /**
     * Checks the eligibility of the product.
     *
     * @throws Throwable
     */
    protected abstract suspend fun checkEligibility(
        providerProduct: ProviderProduct
    ): EligibilityType

    /**
     * Get product and adds information to the provider product.
     * Info includes but not limited to eligibility and pricing.
     *
     * @throws Throwable
     */
    protected abstract suspend fun getItemDetails(
        providerProduct: ProviderProduct,
        eligibilityType: EligibilityType,
    ): ProductDetails?

    /**
     * Initiate purchase checkout process.
     */
    abstract fun initiateCheckout(productPurchaseRequest: ProductPurchaseRequest)

    /**
     * Check & activate pending purchases.
     */
    abstract suspend fun checkPendingPurchasesAndActivate()

    /**
     * Clear, disconnect  and called to indicate provider should do graceful shutdown.
     */
    abstract fun clear()

    /**
     * Launches in coroutineScope so this non-suspending callback returns at once; if the scope is
     * cancelled, the event is lost. Separate launches may emit out of call order, depending on the
     * scope's dispatcher.
     */
    protected fun onPurchaseSuccess(purchaseData: ProviderPurchaseData) {
        coroutineScope.launch {
            purchaseDataFlow.emit(Success(purchaseData))
        }
    }

    /**
     * Reported as a Failure on the same flow as successes, so collectors handle both in one place.
     */
    protected fun onError(error: Throwable) {
        coroutineScope.launch {
            purchaseDataFlow.emit(Failure(error, null))
        }
    }
}
