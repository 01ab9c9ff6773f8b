/*
 * Purchase request carrying just the target product's details, with no previous product.
 */
package io.smooth.iap.product.dto

data class NormalProductPurchaseRequest<ProviderProduct>(
    override val productDetailsRequest: ProductDetailsRequest,
) : ProductPurchaseRequest(
    productDetailsRequest = productDetailsRequest
)
