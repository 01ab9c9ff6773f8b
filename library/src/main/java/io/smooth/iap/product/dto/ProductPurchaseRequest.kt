/*
 * Sealed base for purchase requests; each subclass overrides productDetailsRequest and forwards it
 * here.
 */
package io.smooth.iap.product.dto

sealed class ProductPurchaseRequest(
    open val productDetailsRequest: ProductDetailsRequest
)
