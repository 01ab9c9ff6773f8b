/*
 * The outcome for one product: its id, its purchase status and extras that may be null.
 */
package io.smooth.iap.logic

import io.smooth.iap.product.ProductPurchaseStatus

data class ProductPurchaseResult<Extras>(
    val productId: String,
    val status: ProductPurchaseStatus,
    val extras: Extras?
)
