/*
 * Carries the target product's details plus prevDetailsRequest; its fields match
 * UpgradeProductPurchaseRequest, so only the class tells them apart.
 */
package io.smooth.iap.product.dto

data class DowngradeProductPurchaseRequest<ProviderProduct>(
    override val productDetailsRequest: ProductDetailsRequest,
    val prevDetailsRequest: ProductDetailsRequest,
) : ProductPurchaseRequest(
    productDetailsRequest = productDetailsRequest
)
