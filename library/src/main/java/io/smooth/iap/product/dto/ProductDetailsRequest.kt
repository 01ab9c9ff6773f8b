/*
 * Names a product to look up: its id plus its ProductType kind.
 */
package io.smooth.iap.product.dto

import io.smooth.iap.product.ProductType

data class ProductDetailsRequest(
    val productId: String,
    val type: ProductType
)
