/*
 * Marks a product as a subscription, carrying its renewal kind through SubType.
 */
package io.smooth.iap.product

data class SubsProductType(
    val subType: SubType,
) : ProductType()
