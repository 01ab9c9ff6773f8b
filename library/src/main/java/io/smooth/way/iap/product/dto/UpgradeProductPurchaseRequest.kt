/*
 * Upgrade purchase request with the same shape as the downgrade one: the target product plus
 * prevDetailsRequest.
 */
package io.smooth.way.iap.product.dto

data class UpgradeProductPurchaseRequest(
    override val productDetailsRequest: ProductDetailsRequest,
    val prevDetailsRequest: ProductDetailsRequest
) :ProductPurchaseRequest(productDetailsRequest)
