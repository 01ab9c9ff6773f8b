/*
 * Downgrade purchase request that pairs the target product with a second ProductDetailsRequest,
 * prevDetailsRequest.
 */
package io.smooth.way.iap.product.dto

data class DowngradeProductPurchaseRequest(
    override val productDetailsRequest: ProductDetailsRequest,
    val prevDetailsRequest: ProductDetailsRequest
) :ProductPurchaseRequest(productDetailsRequest)
