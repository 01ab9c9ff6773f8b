// Stand-in for the Huawei IAP billing service behind IapClient. Its catalogue is empty until a
// test fills it, and a checkout stays unpaid unless a test pays it.
package com.huawei.hms.iap

import android.content.Intent
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.PurchaseResultInfo
import org.json.JSONObject
import java.util.UUID

object HuaweiIapStandIn {
    const val CHECKOUT_ACTION = "com.huawei.hms.iap.CHECKOUT"
    const val EXTRA_ORDER_ID = "com.huawei.hms.iap.ORDER_ID"

    val catalogue = mutableListOf<ProductInfo>()
    var areaSupported = true

    /** Open orders by id, with whether they are paid. */
    private val orders = mutableMapOf<String, Pair<ProductInfo, Boolean>>()

    /** Bought purchases: their price type and purchase data. */
    val owned = mutableListOf<Pair<Int, String>>()

    fun reset() {
        catalogue.clear()
        orders.clear()
        owned.clear()
        areaSupported = true
    }

    /** Pays the order that this checkout intent is for. */
    fun pay(checkout: Intent) {
        val orderId = checkout.getStringExtra(EXTRA_ORDER_ID)!!
        orders[orderId] = orders.getValue(orderId).first to true
    }

    internal fun openOrder(product: ProductInfo) = UUID.randomUUID().toString().also {
        orders[it] = product to false
    }

    /** Closes the order: a paid one becomes an owned purchase, an unpaid one is cancelled. */
    internal fun closeOrder(orderId: String?) = PurchaseResultInfo().apply {
        val (product, paid) = orders.remove(orderId) ?: return@apply
        if (!paid) {
            returnCode = OrderStatusCode.ORDER_STATE_CANCEL
            return@apply
        }
        val data = JSONObject().put("orderId", orderId).put("productId", product.productId).toString()
        owned += product.priceType to data
        returnCode = OrderStatusCode.ORDER_STATE_SUCCESS
        inAppPurchaseData = data
    }
}
