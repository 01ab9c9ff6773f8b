// Stand-in for HMS's IAP client and entry point, working on the HuaweiIapStandIn service.
package com.huawei.hms.iap

import android.app.Activity
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.api.client.Status
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService

/**
 * Answers every call from HuaweiIapStandIn's lists rather than HMS Core: getIapClient ignores its
 * activity, isEnvReady fails only without a signed-in account or with the area flag off, and
 * parsing a checkout result also closes its order, which HMS's parse does not do.
 */
class IapApiException(val status: Status) : Exception("IAP status ${status.statusCode}")

object Iap {
    @JvmStatic
    fun getIapClient(activity: Activity) = IapClient()
}

class IapClient internal constructor() {
    private val service = HuaweiIapStandIn

    fun isEnvReady(): Task<IsEnvReadyResult> = when {
        AccountAuthManager.getAuthResult() == null -> Task.failed(
            IapApiException(Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, Intent(HuaweiIdAuthService.SIGN_IN_ACTION))),
            false
        )
        !service.areaSupported ->
            Task.failed(IapApiException(Status(OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED)), false)
        else -> Task.succeeded(IsEnvReadyResult())
    }

    fun obtainProductInfo(request: ProductInfoReq): Task<ProductInfoResult> = Task.succeeded(
        ProductInfoResult(service.catalogue.filter {
            it.priceType == request.priceType && it.productId in request.productIds
        })
    )

    fun createPurchaseIntent(request: PurchaseIntentReq): Task<PurchaseIntentResult> {
        val product = service.catalogue.firstOrNull {
            it.productId == request.productId && it.priceType == request.priceType
        } ?: return Task.failed(IapApiException(Status(OrderStatusCode.ORDER_STATE_FAILED)), false)
        val checkout = Intent(HuaweiIapStandIn.CHECKOUT_ACTION)
            .putExtra(HuaweiIapStandIn.EXTRA_ORDER_ID, service.openOrder(product))
        return Task.succeeded(PurchaseIntentResult(Status(OrderStatusCode.ORDER_STATE_SUCCESS, checkout)))
    }

    fun parsePurchaseResultInfoFromIntent(data: Intent?): PurchaseResultInfo =
        service.closeOrder(data?.getStringExtra(HuaweiIapStandIn.EXTRA_ORDER_ID))

    fun obtainOwnedPurchases(request: OwnedPurchasesReq): Task<OwnedPurchasesResult> = Task.succeeded(
        OwnedPurchasesResult(service.owned.filter { it.first == request.priceType }.map { it.second })
    )
}
