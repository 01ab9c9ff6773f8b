/*
 * Robolectric tests that run GoogleIAPProvider through IAPService against PlayStoreStandIn. Each
 * test instance gets a real activity, a lifecycle that only the test moves, and a PurchaseStates
 * whose unconfined scope records every purchase state. init resets PlayStoreStandIn, stocks two
 * subscriptions and one consumable, registers the provider, and lets the provider observe the
 * lifecycle. A test installs the Play services package and sends ON_START to connect. It then
 * checks the recorded states and PlayStoreStandIn's connections, owned purchases and history, and
 * close cancels the shared scope afterwards.
 */
package io.smooth.way.iap.android.google

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.common.GoogleApiAvailability
import io.smooth.way.auth.awaitUntil
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.iap.EligibilityType
import io.smooth.way.iap.error.provider.BillingNotAvailableError
import io.smooth.way.iap.error.provider.DeveloperError
import io.smooth.way.iap.error.provider.FeatureNotSupportedError
import io.smooth.way.iap.error.provider.ItemAlreadyOwnedError
import io.smooth.way.iap.error.provider.ItemNotAvailableError
import io.smooth.way.iap.error.provider.ItemNotOwnedError
import io.smooth.way.iap.error.provider.ProviderNotSupportedError
import io.smooth.way.iap.error.provider.ServiceDisconnectedError
import io.smooth.way.iap.error.provider.ServiceNotAvailableError
import io.smooth.way.iap.error.provider.ServiceTimeoutError
import io.smooth.way.iap.error.provider.UnknownError
import io.smooth.way.iap.error.provider.UserCancelledError
import io.smooth.way.iap.product.ItemProductType
import io.smooth.way.iap.product.ItemType
import io.smooth.way.iap.product.SubType
import io.smooth.way.iap.product.SubsProductType
import io.smooth.way.iap.product.dto.NormalProductPurchaseRequest
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import kotlinx.coroutines.cancel
import io.smooth.way.iap.android.PurchaseStates
import io.smooth.way.iap.android.installPackage
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoogleIAPProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Nothing but the tests moves this registry, so the provider sees an event only when a test
     * sends one. The registry starts in INITIALIZED, so adding the observer in init dispatches
     * nothing yet.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }
    private val purchases = PurchaseStates()
    private val scope = purchases.scope
    private val iapService = purchases.iapService
    private val provider = GoogleIAPProvider(activity, scope, owner.lifecycle)
    private val states = purchases.states
    private val premium = ProductDetailsRequest("premium", SubsProductType(SubType.RENEWABLE))
    private val coins = ProductDetailsRequest("coins", ItemProductType(ItemType.CONSUMABLE))

    /**
     * The property initializers above run first, in order. PlayStoreStandIn is a single object
     * whose lists and counters outlive each test, so it is reset here before the catalogue is
     * stocked.
     */
    init {
        PlayStoreStandIn.reset()
        PlayStoreStandIn.catalogue += SkuDetails(
            "premium", SkuType.SUBS, "Premium", "Every feature", "4.99 EUR", 4_990_000, "EUR",
            subscriptionPeriod = "P1M", freeTrialPeriod = "P1W"
        )
        PlayStoreStandIn.catalogue += SkuDetails(
            "starter", SkuType.SUBS, "Starter", "First month cheaper", "2.99 EUR", 2_990_000, "EUR",
            subscriptionPeriod = "P1M", introductoryPrice = "0.99 EUR", introductoryPriceAmountMicros = 990_000,
            introductoryPricePeriod = "P1M"
        )
        PlayStoreStandIn.catalogue += SkuDetails("coins", SkuType.INAPP, "Coins", "100 coins", "0.99 EUR", 990_000, "EUR")
        // The handler turns each Purchase into a one-item flow of Success carrying its first SKU,
        // so buying coins records Success("coins") in states.
        iapService.addProvider(provider, 1) { purchase: Purchase -> flowOf<OpState<String>>(Success(purchase.skus[0])) }
        owner.lifecycle.addObserver(provider)
    }

    @After
    fun close() = scope.cancel()

    private fun lastCause() = purchases.lastCause()

    /**
     * GoogleApiAvailability answers SUCCESS only once this package is installed. ON_START then
     * takes the registry from INITIALIZED through ON_CREATE to STARTED, and the first test expects
     * exactly one connection afterwards.
     */
    private fun deviceWithPlayServices() {
        activity.installPackage(GoogleApiAvailability.PLAY_SERVICES_PACKAGE)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @Test
    fun detailsCarryTheOfferUntilTheSkuWasBought() = runBlocking {
        deviceWithPlayServices()
        assertEquals(1, PlayStoreStandIn.connections)
        val details = iapService.getItemDetails(premium)!!
        assertEquals(listOf("premium", "Premium", "Every feature", 4_990_000L, "4.99 EUR", "EUR"),
            with(details) { listOf(itemId, title, description, priceMacros, priceDisplayText, currency) })
        // A month is at least 28 × 24 × 3,600,000 = 2,419,200,000 ms, whichever month the P1M
        // period is counted from.
        assertTrue(details.subscriptionDuration >= 28 * 24 * 3600_000L)
        val offer = details.subscriptionOfferDetails!!
        assertEquals(EligibilityType.FREE_TRIAL, offer.eligibilityType)
        // The P1W free trial is expected as 604,800,000 ms, give or take one hour.
        assertEquals(7 * 24 * 3600_000.0, offer.initialDuration.toDouble(), 3600_000.0)
        assertNull(iapService.getItemDetails(coins)!!.subscriptionOfferDetails)
        // Reusing premium.type asks for "starter" as a subscription, because PlayStoreStandIn
        // returns only details whose type matches the request's.
        val intro = iapService.getItemDetails(ProductDetailsRequest("starter", premium.type))!!.subscriptionOfferDetails!!
        assertEquals(listOf(EligibilityType.INTRO, 990_000L, "0.99 EUR"),
            with(intro) { listOf(eligibilityType, initialPriceMacros, initialPriceDisplayText) })

        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertEquals(0, PlayStoreStandIn.connections)
        PlayStoreStandIn.history += PurchaseHistoryRecord(listOf("premium"), "token")
        // createUnsafe skips LifecycleRegistry's main-thread checks. This second provider is
        // queried directly and is never added to iapService.
        val bought = LifecycleRegistry.createUnsafe(owner)
        val returning = GoogleIAPProvider(activity, scope, bought)
        bought.addObserver(returning)
        bought.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        awaitUntil { runBlocking { returning.getItemDetails(premium)!!.subscriptionOfferDetails == null } }
    }

    @Test
    fun checkoutPaysConsumesOrFailsWithTheResponseError() = runBlocking {
        deviceWithPlayServices()
        // With OK answered, launchBillingFlow pays and calls the update listener before it
        // returns, so on the unconfined scope the Success is already in states when
        // initiateCheckout returns.
        PlayStoreStandIn.answerNextCheckout(BillingResponseCode.OK)
        iapService.initiateCheckout(NormalProductPurchaseRequest(coins))
        assertEquals("coins", (states.single() as Success).result)
        assertEquals(emptyList<Purchase>(), PlayStoreStandIn.owned)
        assertEquals(listOf("coins"), PlayStoreStandIn.history.single().skus)

        // No answer was set, and PlayStoreStandIn falls back to USER_CANCELED after every
        // checkout, so this checkout ends as cancelled.
        iapService.initiateCheckout(NormalProductPurchaseRequest(coins))
        assertTrue(lastCause() is UserCancelledError)
        // Each response code answers exactly one checkout, and lastCause reads the newest state,
        // so every assertion sees the failure of its own checkout.
        mapOf(
            BillingResponseCode.SERVICE_TIMEOUT to ServiceTimeoutError::class,
            BillingResponseCode.FEATURE_NOT_SUPPORTED to FeatureNotSupportedError::class,
            BillingResponseCode.SERVICE_DISCONNECTED to ServiceDisconnectedError::class,
            BillingResponseCode.SERVICE_UNAVAILABLE to ServiceNotAvailableError::class,
            BillingResponseCode.BILLING_UNAVAILABLE to BillingNotAvailableError::class,
            BillingResponseCode.ITEM_UNAVAILABLE to ItemNotAvailableError::class,
            BillingResponseCode.DEVELOPER_ERROR to DeveloperError::class,
            BillingResponseCode.ERROR to UnknownError::class,
            BillingResponseCode.ITEM_ALREADY_OWNED to ItemAlreadyOwnedError::class,
            BillingResponseCode.ITEM_NOT_OWNED to ItemNotOwnedError::class,
        ).forEach { (code, error) ->
            PlayStoreStandIn.answerNextCheckout(code)
            iapService.initiateCheckout(NormalProductPurchaseRequest(coins))
            assertEquals(error, lastCause()!!::class)
        }
    }

    @Test
    fun pendingPurchasesAreReportedAndConsumed() = runBlocking {
        deviceWithPlayServices()
        PlayStoreStandIn.owned += Purchase(listOf("premium"), "token", Purchase.PurchaseState.PURCHASED)
        iapService.checkPendingPurchasesAndActivate()
        assertEquals("premium", (states.single() as Success).result)
        // In PlayStoreStandIn only consumeAsync removes entries from owned, so an empty list means
        // the premium purchase was consumed by its token.
        assertEquals(emptyList<Purchase>(), PlayStoreStandIn.owned)
    }

    @Test
    fun withoutPlayServicesTheProviderIsDropped() {
        // No Play services package is installed, and ON_CREATE alone is expected to bring
        // ProviderNotSupportedError and leave no active provider.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertTrue(lastCause() is ProviderNotSupportedError)
        assertNull(iapService.getActiveProvider())
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
