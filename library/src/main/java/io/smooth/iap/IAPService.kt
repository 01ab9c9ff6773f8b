/*
 * Wraps one IAPProvider and merges its two event streams into a single IAPResult flow.
 * Construction starts collectors on the given scope. Each purchase is handed to the provider's use
 * case through UseCasesService, and every value it produces is emitted. Each provider error is
 * emitted directly. Other methods delegate to the provider, and the companion holds one shared
 * instance.
 */
package io.smooth.iap

import io.smooth.iap.error.IAPProviderError
import io.smooth.iap.logic.HandlePurchasedProductUseCase
import io.smooth.iap.product.ProductDetails
import io.smooth.iap.product.dto.ProductDetailsRequest
import io.smooth.use_cases.UseCasesService
import io.smooth.use_cases.executor.DefaultUseCaseExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * IAPService
 *
 * The main class where developers should start.
 * It exposes use cases like getItemDetails, initiateCheckout or handlePendingPurchases (cross-platform shared concepts).
 * Use this class to create your purchase logic to handle and process all the possible different scenarios.
 *
 * Listen to the flow returned by listen() to know the result of a purchase.
 *
 * @param provider: The implementation of the IAPProvider.
 */

class IAPService<ProviderPurchaseData, ProviderProduct, Provider: IAPProvider<ProviderPurchaseData, ProviderProduct>>(
    coroutineScope: CoroutineScope,
    private val provider: Provider
) {
    /**
     * This flow has no replay or buffer, so emit suspends until the current listen() collectors
     * take the value, and a result emitted with no collector is lost.
     */
    private val purchaseResults: MutableSharedFlow<IAPResult>

    init {
        // Both collectors are launched into this coroutine, so they keep running until the passed
        // scope is cancelled.
        coroutineScope.launch(Dispatchers.IO) {
            provider.purchasesFlow()
                .onEach {
                    onProviderPurchaseSuccess(it)
                }.launchIn(this)
            provider.providerErrors()
                .onEach {
                    onProviderError(it)
                }.launchIn(this)
        }

        purchaseResults = MutableSharedFlow<IAPResult>()
    }

    suspend fun getItemDetails(productDetailsRequest: ProductDetailsRequest): ProductDetails<ProviderProduct> =
        provider.getItemDetails(productDetailsRequest)

    fun initiateCheckout(productDetails: ProductDetails<ProviderProduct>) =
        provider.initiateCheckout(productDetails)

    suspend fun handlePendingPurchases() =
        provider.checkPendingPurchases()

    fun clear() = provider.clear()

    fun listen(): Flow<IAPResult> =
        purchaseResults

    @Suppress("UNCHECKED_CAST")
    private suspend fun onProviderPurchaseSuccess(providerPurchaseData: ProviderPurchaseData) {
        // The casts erase the generics so that the provider's use case class and purchase data fit
        // the executor's untyped signature.
        val executionFlow = UseCasesService.getInstance()
            .execute(
                DefaultUseCaseExecutor::class,
                provider.getItemPurchaseUseCase() as KClass<out HandlePurchasedProductUseCase<Any, Any>>,
                providerPurchaseData as Any
            )

        // collectLatest cancels a still-suspended emit when the use case produces a newer value.
        executionFlow.collectLatest {
            purchaseResults.emit(ValidationResult(it))
        }
    }

    private suspend fun onProviderError(iapProviderError: IAPProviderError) {
        purchaseResults.emit(ProviderFailed(iapProviderError))
    }

    companion object {
        private var iapService: IAPService<*, *, *>? = null

        /**
         * Each call replaces the previous shared instance, and the old instance's collectors keep
         * running in their scope.
         */
        fun init(coroutineScope: CoroutineScope, provider: IAPProvider<*, *>) {
            iapService = IAPService(coroutineScope, provider)
        }

        /**
         * Throws NullPointerException if init() has not been called yet.
         */
        fun getInstance() =
            iapService!!

    }
}
