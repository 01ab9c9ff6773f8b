// Stand-ins for HMS IAP's requests, results and status codes, with the members that callers use.
package com.huawei.hms.iap.entity

import com.huawei.hms.support.api.client.Status

/**
 * Unlike HMS, whose purchase results also carry a signature for each purchase data, these results
 * hold the purchase data alone.
 */
object OrderStatusCode {
    const val ORDER_STATE_FAILED = -1
    const val ORDER_STATE_SUCCESS = 0
    const val ORDER_STATE_CANCEL = 60000
    const val ORDER_HWID_NOT_LOGIN = 60050
    const val ORDER_ACCOUNT_AREA_NOT_SUPPORTED = 60054
}

data class ProductInfo(
    val productId: String,
    val priceType: Int,
    val productName: String,
    val productDesc: String,
    val originalMicroPrice: Long,
    val price: String,
    val currency: String,
    val subPeriod: String = "",
    val subFreeTrialPeriod: String = "",
    val subSpecialPriceMicros: Long = 0,
    val subSpecialPrice: String = "",
    val subSpecialPeriod: String = "",
)

class ProductInfoReq {
    var priceType = 0
    var productIds: List<String> = emptyList()
}

class ProductInfoResult(val productInfoList: List<ProductInfo>)

class PurchaseIntentReq {
    var productId = ""
    var priceType = 0
}

class PurchaseIntentResult(val status: Status)

class PurchaseResultInfo {
    var returnCode = OrderStatusCode.ORDER_STATE_FAILED
    var inAppPurchaseData: String? = null
}

class OwnedPurchasesReq {
    var priceType = 0
}

class OwnedPurchasesResult(val inAppPurchaseDataList: List<String>)

class IsEnvReadyResult
