/*
 * Binds an in-app purchase provider to an Android Lifecycle it observes, so subclasses only supply
 * the support check, initialization and checkout while the base class decides when each runs. On
 * ON_CREATE it either initializes or reports a not-supported error, checkout is gated by the
 * current lifecycle state, and ON_DESTROY calls the inherited clear().
 */
package io.smooth.way.iap.android

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.smooth.way.iap.IAPProvider
import io.smooth.way.iap.error.provider.ProviderNotSupportedError
import io.smooth.way.iap.product.dto.ProductPurchaseRequest
import kotlinx.coroutines.CoroutineScope

abstract class AndroidIAPProvider<ProviderProduct : Any, ProviderPurchaseData : Any>(
    name: String,
    coroutineScope: CoroutineScope,
    protected val lifecycle: Lifecycle
) : IAPProvider<ProviderProduct, ProviderPurchaseData>(name, coroutineScope), LifecycleObserver {
    protected abstract fun doInit()
    protected abstract fun isProviderSupported(): Boolean

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected fun init() {
        // An unsupported provider never reaches doInit; it only reports ProviderNotSupportedError
        // through onError.
        when (isProviderSupported()) {
            true -> doInit()
            false -> onError(ProviderNotSupportedError())
        }
    }

    // Checkout is only started while the lifecycle is at least STARTED; otherwise the request is dropped.
    override fun initiateCheckout(productPurchaseRequest: ProductPurchaseRequest) {
        when (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            true -> doInitiateCheckout(productPurchaseRequest)
            false -> Unit
        }
    }

    /**
     * Called only from initiateCheckout, once the state check has passed.
     */
    abstract fun doInitiateCheckout(productPurchaseRequest: ProductPurchaseRequest)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected fun onDestroy() {
        clear()
    }
}
