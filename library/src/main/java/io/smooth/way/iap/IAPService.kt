/*
 * Routes in-app purchases through registered providers, each kept by name with an integer priority
 * where the lowest number is the active one. Each provider's purchase-data stream is collected in
 * the given scope: a success is passed to that provider's use case and a failure is wrapped with
 * the provider, and both land on one shared state flow. When a named or active provider cannot be
 * found, a failure is emitted on that flow and the call returns null or nothing.
 */
package io.smooth.way.iap

import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.iap.error.IAPProviderError
import io.smooth.way.iap.error.IAPProviderNotExistsError
import io.smooth.way.iap.error.NoActiveIAPProviderError
import io.smooth.way.iap.error.provider.ProviderNotSupportedError
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import io.smooth.way.iap.product.dto.ProductPurchaseRequest
import io.smooth.way.usecases.UseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class IAPService<PurchaseResult : Any>(
    private val coroutineScope: CoroutineScope
) {

    /**
     * Built with no replay or buffer, so states emitted while nobody collects are dropped, and
     * emit suspends until the current collectors take the value.
     */
    private val purchaseStateFlow: MutableSharedFlow<OpState<PurchaseResult>> =
        MutableSharedFlow()

    /**
     * Maps provider name to the provider and its priority. Re-adding a name replaces the entry but
     * leaves the listener launched for the earlier provider running.
     */
    private val providers: MutableMap<String, Pair<IAPProvider<*, *>, Int>> = mutableMapOf()

    fun listenToPurchaseState(): Flow<OpState<PurchaseResult>> =
        purchaseStateFlow

    /**
     * Registers the provider and starts collecting its purchase data in coroutineScope; the use
     * case is what turns provider-specific data into the shared PurchaseResult.
     */
    fun <ProviderPurchaseData : Any> addProvider(
        iapProvider: IAPProvider<*, ProviderPurchaseData>,
        providerPriority: Int,
        providerPurchaseUseCase: UseCase<ProviderPurchaseData, PurchaseResult>
    ) {

        providers[iapProvider.name] = Pair(iapProvider, providerPriority)

        iapProvider
            .listenToPurchaseData()
            .onEach { providerPurchaseDataState ->

                if (providerPurchaseDataState is Success) {
                    // The handler waits here until the use case flow completes, so later provider
                    // events queue behind it; collectLatest cancels an emit still pending when the
                    // use case sends a newer state.
                    providerPurchaseUseCase
                        .execute(providerPurchaseDataState.result)
                        .collectLatest {
                            purchaseStateFlow.emit(it)
                        }
                }

                if (providerPurchaseDataState is Failure) {

                    // Removing the provider lets getActiveProvider fall through to the next
                    // priority, while this listener keeps collecting and forwarding failures.
                    if (providerPurchaseDataState.error is ProviderNotSupportedError) {
                        providers.remove(iapProvider.name)
                    }

                    purchaseStateFlow.emit(
                        Failure(
                            IAPProviderError(
                                provider = iapProvider,
                                cause = providerPurchaseDataState.error
                            ),
                            null
                        )
                    )
                }
            }
            .launchIn(coroutineScope)
    }

    /**
     * Sorts ascending by priority, so priorities 5 and 1 yield the provider with 1. Ties keep
     * insertion order, since mutableMapOf keeps entries in that order.
     */
    fun getActiveProvider(): IAPProvider<*, *>? =
        providers
            .values
            .sortedBy { it.second }
            .firstOrNull()
            ?.first


    suspend fun getItemDetails(
        providerName: String,
        productDetailsRequest: ProductDetailsRequest
    ): ProductDetails? {

        val provider = providers[providerName]?.first

        if (provider == null) {
            // Emitting in a launched coroutine lets the caller get null at once instead of waiting
            // for collectors.
            coroutineScope.launch {
                purchaseStateFlow.emit(Failure(IAPProviderNotExistsError(providerName), null))
            }
            return null
        }

        return provider.getItemDetails(productDetailsRequest)
    }


    suspend fun getItemDetails(
        productDetailsRequest: ProductDetailsRequest
    ): ProductDetails? {

        val activeProvider = getActiveProvider()

        if (activeProvider == null) {
            coroutineScope.launch {
                purchaseStateFlow.emit(Failure(NoActiveIAPProviderError(), null))
            }
            return null
        }

        // Looks the active provider up again by name, which finds the same map entry.
        return getItemDetails(activeProvider.name, productDetailsRequest)
    }

    fun initiateCheckout(
        providerName: String,
        productPurchaseRequest: ProductPurchaseRequest
    ) {

        val provider = providers[providerName]?.first

        if (provider == null) {
            coroutineScope.launch {
                purchaseStateFlow.emit(Failure(IAPProviderNotExistsError(providerName), null))
            }
            return
        }

        provider.initiateCheckout(productPurchaseRequest)
    }

    /**
     * Providers are checked one after another. An exception stops the remaining ones. A provider
     * dropped while an earlier one is checked is skipped.
     */
    suspend fun checkPendingPurchasesAndActivate() {
        // Iterating over a copied key list lets listeners remove entries during the loop without
        // disturbing the iteration.
        providers.keys.toList().forEach {
            providers[it]?.first?.checkPendingPurchasesAndActivate()
        }
    }

    /**
     * Returns the launched Job when there is no active provider, and Unit once checkout has been
     * handed to it.
     */
    fun initiateCheckout(productPurchaseRequest: ProductPurchaseRequest): Any {

        val activeProvider = getActiveProvider()

        if (activeProvider == null) {
            return coroutineScope.launch {
                purchaseStateFlow.emit(Failure(NoActiveIAPProviderError(), null))
            }
        }

        initiateCheckout(
            activeProvider.name,
            productPurchaseRequest
        )
        return Unit
    }

    fun checkPendingPurchasesAndActivate(providerName: String) {

        val provider = providers[providerName]?.first

        if (provider == null) {
            coroutineScope.launch {
                purchaseStateFlow.emit(Failure(IAPProviderNotExistsError(providerName), null))
            }
            return
        }

        // Runs on the IO dispatcher and returns immediately, whereas the suspending overload runs
        // each provider's check in the caller's context.
        coroutineScope.launch(Dispatchers.IO) {
            provider.checkPendingPurchasesAndActivate()
        }
    }

}
