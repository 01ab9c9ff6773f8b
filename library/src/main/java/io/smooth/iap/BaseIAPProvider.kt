/*
 * Gives store integrations a base that turns purchase and error callbacks into shared flows.
 * Subclasses call the protected hooks, and each hook emits in its own coroutine. Consumers such as
 * IAPService collect the values through purchasesFlow() and providerErrors().
 */
package io.smooth.iap

import io.smooth.iap.error.IAPProviderError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class BaseIAPProvider<ProviderPurchaseData, ProviderProduct>() :
    IAPProvider<ProviderPurchaseData, ProviderProduct>  {

    private val purchasesFlow = MutableSharedFlow<ProviderPurchaseData>()

    private val providerErrorsFlow = MutableSharedFlow<IAPProviderError>()


    /**
     * Launching on GlobalScope lets the caller return without suspending. The flow has no replay,
     * so a value emitted while nothing collects is dropped.
     */
    protected fun onProviderPurchaseSuccess(providerPurchaseData: ProviderPurchaseData) {
        GlobalScope.launch(Dispatchers.IO) {
            purchasesFlow.emit(providerPurchaseData)
        }
    }

    protected fun onProviderError(providerError: IAPProviderError) {
        GlobalScope.launch(Dispatchers.IO) {
            providerErrorsFlow.emit(providerError)
        }
    }


    // IAPProvider
    override fun purchasesFlow(): Flow<ProviderPurchaseData> =
        purchasesFlow

    override fun providerErrors(): Flow<IAPProviderError> {
        return providerErrorsFlow
    }

}
