/*
 * Sealed base for purchase requests, so a when over its subclasses can be exhaustive.
 */
package io.smooth.way.iap.product.dto

sealed class ProductPurchaseRequest (
    open val productDetailsRequest: ProductDetailsRequest
)
