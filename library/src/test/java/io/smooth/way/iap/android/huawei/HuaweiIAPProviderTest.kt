/*
 * Robolectric tests that run HuaweiIAPProvider through IAPService against HuaweiIapStandIn, built
 * the same way as the Google tests. Here checkout goes through an activity started for result. The
 * tests therefore take the started intent from the Robolectric activity and pass the result back
 * to the provider's onActivityResult themselves. HuaweiIapStandIn is reset and stocked with one
 * consumable before the provider observes the lifecycle.
 */
package io.smooth.way.iap.android.huawei

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.iap.HuaweiIapStandIn
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.iap.error.provider.FeatureNotSupportedError
import io.smooth.way.iap.error.provider.ProviderNotSupportedError
import io.smooth.way.iap.error.provider.UserCancelledError
import io.smooth.way.iap.product.ItemProductType
import io.smooth.way.iap.product.ItemType
import io.smooth.way.iap.product.ProductDetails
import io.smooth.way.iap.product.dto.NormalProductPurchaseRequest
import io.smooth.way.iap.product.dto.ProductDetailsRequest
import kotlinx.coroutines.cancel
import io.smooth.way.iap.android.PurchaseStates
import io.smooth.way.iap.android.installPackage
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HuaweiIAPProviderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }
    private val purchases = PurchaseStates()
    private val scope = purchases.scope
    private val iapService = purchases.iapService
    private val provider = HuaweiIAPProvider(activity, scope, owner.lifecycle)
    private val states = purchases.states
    private val gold = ProductDetailsRequest("gold", ItemProductType(ItemType.CONSUMABLE))

    init {
        HuaweiIapStandIn.reset()
        HuaweiIapStandIn.catalogue += ProductInfo(
            "gold", 1, "Gold", "A bag of gold", 990_000, "0.99 EUR", "EUR", subPeriod = "P1W"
        )
        // The handler reads productId from the purchase's inAppPurchaseData JSON, so paying for
        // gold records Success("gold").
        iapService.addProvider(provider, 1) { purchase: PurchaseResultInfo ->
            flowOf<OpState<String>>(Success(JSONObject(purchase.inAppPurchaseData!!).getString("productId")))
        }
        owner.lifecycle.addObserver(provider)
    }

    @After
    fun close() = scope.cancel()

    private fun lastCause() = purchases.lastCause()

    /**
     * HMS counts as present only once its package is installed. The account result is handed to
     * AccountAuthManager before ON_START, so the provider's environment check finds an account.
     */
    private fun deviceWithHms() {
        activity.installPackage(HuaweiApiAvailability.HMS_CORE_PACKAGE)
        AccountAuthManager.parseAuthResultFromIntent(
            Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, AuthAccount("open-id-1", "Ann"))
        )
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    @Test
    fun detailsCheckoutAndOwnedPurchases() = runBlocking {
        deviceWithHms()
        val details = iapService.getItemDetails(gold)!!
        // The expected value borrows subscriptionDuration from the result, so this compares every
        // other field, including a null offer. The duration is checked loosely on the next line.
        assertEquals(
            ProductDetails(
                "gold", "Gold", "A bag of gold", 990_000, "0.99 EUR", "EUR",
                ItemProductType(ItemType.CONSUMABLE), details.subscriptionDuration, null
            ),
            details
        )
        // subPeriod P1W is expected as 604,800,000 ms, give or take an hour, even though gold is a
        // consumable.
        assertEquals(7 * 24 * 3600_000.0, details.subscriptionDuration.toDouble(), 3600_000.0)

        iapService.initiateCheckout(NormalProductPurchaseRequest(gold))
        // The test pays the started checkout in HuaweiIapStandIn, then returns the same request
        // code and intent with RESULT_OK, as the system would.
        val paid = shadowOf(activity).nextStartedActivityForResult
        HuaweiIapStandIn.pay(paid.intent)
        provider.onActivityResult(paid.requestCode, Activity.RESULT_OK, paid.intent)
        assertEquals("gold", (states.single() as Success).result)

        iapService.initiateCheckout(NormalProductPurchaseRequest(gold))
        val unpaid = shadowOf(activity).nextStartedActivityForResult
        // Without paying, a RESULT_CANCELED result is expected to end the checkout with
        // UserCancelledError.
        provider.onActivityResult(unpaid.requestCode, Activity.RESULT_CANCELED, unpaid.intent)
        assertTrue(lastCause() is UserCancelledError)

        // Cleared so that single() sees only what the pending-purchase check reports, which is the
        // gold paid above.
        states.clear()
        iapService.checkPendingPurchasesAndActivate()
        assertEquals("gold", (states.single() as Success).result)
    }

    @Test
    fun environmentCheckAsksToSignInFirst() {
        // After signing out, ON_CREATE alone is expected to make the provider start the HMS
        // sign-in activity.
        HuaweiIdAuthManager.getService(activity, HuaweiIdAuthParams()).signOut()
        activity.installPackage(HuaweiApiAvailability.HMS_CORE_PACKAGE)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertEquals(HuaweiIdAuthService.SIGN_IN_ACTION, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun environmentOutsideTheIapAreaIsNotSupported() {
        // Set before the environment check, so the check fails with FeatureNotSupportedError even
        // with HMS present and an account.
        HuaweiIapStandIn.areaSupported = false
        deviceWithHms()
        assertTrue(lastCause() is FeatureNotSupportedError)
    }

    @Test
    fun withoutHmsTheProviderIsDropped() {
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertTrue(lastCause() is ProviderNotSupportedError)
        assertNull(iapService.getActiveProvider())
    }
}
