package io.smooth.iap.product.dto

/**
 * Holds the same two detail requests as DowngradeProductPurchaseRequest; a when over
 * ProductPurchaseRequest can only tell them apart by class.
 */
data class UpgradeProductPurchaseRequest<ProviderProduct>(
    override val productDetailsRequest: ProductDetailsRequest,
    val prevDetailsRequest: ProductDetailsRequest,
) : ProductPurchaseRequest(
    productDetailsRequest = productDetailsRequest
)
