/*
 * Tests the IAP service with CatalogueIAPProvider instances that are registered with priorities
 * and observe one hand-driven lifecycle. PurchaseStates supplies the scope, the service, the list
 * of emitted states and the last error. The provider with the lower priority number becomes
 * active. A provider that reports itself unsupported on ON_CREATE is dropped in favour of the
 * next. Checkout reaches the active provider only after ON_START. A pending-purchase check skips
 * providers dropped while it waits.
 */
package io.smooth.way.iap.android

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.iap.EligibilityType
import io.smooth.way.iap.error.IAPProviderError
import io.smooth.way.iap.error.IAPProviderNotExistsError
import io.smooth.way.iap.error.NoActiveIAPProviderError
import io.smooth.way.iap.error.provider.ProviderNotSupportedError
import io.smooth.way.iap.product.ItemProductType
import io.smooth.way.iap.product.ItemType
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.dto.NormalProductPurchaseRequest
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import io.smooth.way.iap.product.dto.ProductPurchaseRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** A provider as an app writes one on AndroidIAPProvider, over a catalogue of product ids. */
class CatalogueIAPProvider(
    name: String,
    scope: CoroutineScope,
    lifecycle: Lifecycle,
    private val supported: Boolean = true
) : AndroidIAPProvider<String, String>(name, scope, lifecycle) {
    /**
     * Records each checkout the service forwards, so the test can tell whether the active provider
     * was reached.
     */
    val checkouts = mutableListOf<ProductPurchaseRequest>()
    var initialised = false
    var cleared = false

    override fun doInit() { initialised = true }
    override fun isProviderSupported() = supported
    override fun doInitiateCheckout(productPurchaseRequest: ProductPurchaseRequest) {
        checkouts += productPurchaseRequest
    }
    /**
     * Only ids starting with "sku" are known, so "sku1" finds a product and any other id gives
     * null.
     */
    override suspend fun getProviderProduct(productDetailsRequest: ProductDetailsRequest) =
        productDetailsRequest.productId.takeIf { it.startsWith("sku") }
    override suspend fun checkEligibility(providerProduct: String) = EligibilityType.NONE
    /**
     * The title is the provider's name, which lets the test see which provider served the details.
     */
    override suspend fun getItemDetails(providerProduct: String, eligibilityType: EligibilityType) =
        ProductDetails(providerProduct, name, null, 1_000_000, "1 EUR", "EUR", ItemProductType(ItemType.CONSUMABLE), 0, null)
    /**
     * Starts completed, so the pending check emits "$name-pending" at once unless a test swaps in
     * an incomplete one.
     */
    var pendingCheck = CompletableDeferred(Unit)
    override suspend fun checkPendingPurchasesAndActivate() {
        pendingCheck.await()
        onPurchaseSuccess("$name-pending")
    }
    override fun clear() { cleared = true }
    fun purchased(purchase: String) = onPurchaseSuccess(purchase)
}

class IAPServiceTest {
    private val purchases = PurchaseStates()
    private val scope = purchases.scope
    private val owner = object : LifecycleOwner {
        // createUnsafe skips the main-thread checks, so the plain test thread can drive it.
        override val lifecycle = LifecycleRegistry.createUnsafe(this)
    }
    private val lifecycle = owner.lifecycle
    private val iapService = purchases.iapService
    private val usePurchase = { purchase: String -> flowOf<OpState<String>>(Success("activated $purchase")) }
    private val request = ProductDetailsRequest("sku1", ItemProductType(ItemType.CONSUMABLE))

    /**
     * Registers with both the service and the shared lifecycle, so the lifecycle events below
     * reach every provider.
     */
    private fun provider(name: String, priority: Int, supported: Boolean = true) =
        CatalogueIAPProvider(name, scope, lifecycle, supported).also {
            iapService.addProvider(it, priority, usePurchase)
            lifecycle.addObserver(it)
        }

    private val states = purchases.states

    private fun lastError() = purchases.lastError()

    @After
    fun close() = scope.cancel()

    @Test
    fun activeProviderServesDetailsCheckoutAndPurchases() = runBlocking {
        // With no provider yet, details come back null and the error is NoActiveIAPProviderError.
        assertNull(iapService.getItemDetails(request))
        assertTrue(lastError() is NoActiveIAPProviderError)
        val google = provider("google", 2)
        val huawei = provider("huawei", 1)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertTrue(google.initialised && huawei.initialised)

        // Huawei has priority 1 and Google 2, so Huawei is active.
        assertSame(huawei, iapService.getActiveProvider())
        assertEquals("huawei", iapService.getItemDetails(request)!!.title)
        assertEquals("google", iapService.getItemDetails("google", request)!!.title)
        assertNull(iapService.getItemDetails("amazon", request))
        assertEquals("amazon", (lastError() as IAPProviderNotExistsError).providerName)

        val purchase = NormalProductPurchaseRequest(request)
        // Before ON_START, this checkout does not reach the provider.
        iapService.initiateCheckout(purchase)
        assertEquals(emptyList<ProductPurchaseRequest>(), huawei.checkouts)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        iapService.initiateCheckout(purchase)
        assertEquals(listOf(purchase), huawei.checkouts)

        states.clear()
        // A direct purchase goes through usePurchase at once; the pending check then adds one
        // result per provider.
        huawei.purchased("order1")
        iapService.checkPendingPurchasesAndActivate()
        assertEquals(
            listOf("activated order1", "activated google-pending", "activated huawei-pending"),
            states.map { (it as Success).result }
        )

        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertTrue(google.cleared && huawei.cleared)
    }

    @Test
    fun unsupportedProviderIsDroppedForTheNext() = runBlocking {
        val huawei = provider("huawei", 1, supported = false)
        val google = provider("google", 2)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // The unsupported provider's error carries the provider and a ProviderNotSupportedError
        // cause, and its doInit never ran.
        assertSame(huawei, (lastError() as IAPProviderError).provider)
        assertTrue(lastError().cause is ProviderNotSupportedError)
        assertTrue(!huawei.initialised)
        assertSame(google, iapService.getActiveProvider())
    }

    @Test
    fun providerDroppedDuringThePendingCheckIsSkippedAndTheRestChecked() = runBlocking {
        val google = provider("google", 1).apply { pendingCheck = CompletableDeferred() }
        provider("huawei", 2, supported = false)
        provider("amazon", 3)
        // Started undispatched and before ON_CREATE, the check is still waiting on google's
        // incomplete pendingCheck when ON_CREATE drops huawei.
        val check = async(start = CoroutineStart.UNDISPATCHED) { iapService.checkPendingPurchasesAndActivate() }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // Completing google's check lets the service go on; huawei gives no result and amazon's
        // pending purchase is activated.
        google.pendingCheck.complete(Unit)
        check.await()
        assertEquals(
            listOf("activated google-pending", "activated amazon-pending"),
            states.filterIsInstance<Success<String>>().map { it.result }
        )
    }
}
