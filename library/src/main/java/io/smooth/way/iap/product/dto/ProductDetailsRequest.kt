/*
 * Identifies a product by pairing its id string with its ProductType.
 */
package io.smooth.way.iap.product.dto

import io.smooth.way.iap.product.ProductType

data class ProductDetailsRequest (
    val productId :String,
    val type : ProductType
)
