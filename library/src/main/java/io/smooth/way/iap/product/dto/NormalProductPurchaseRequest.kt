/*
 * Purchase request that names only the product to buy, with no second product.
 */
package io.smooth.way.iap.product.dto

data class NormalProductPurchaseRequest(
    override val productDetailsRequest: ProductDetailsRequest
) :ProductPurchaseRequest(productDetailsRequest)
