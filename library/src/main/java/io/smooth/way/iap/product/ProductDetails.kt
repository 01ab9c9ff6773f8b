/*
 * Holds one product's listing data; type tells item from subscription, and
 * subscriptionOfferDetails may be null when no offer is attached.
 */
package io.smooth.way.iap.product

data class ProductDetails(
    val itemId: String,
    val title: String?,
    val description: String?,
    val priceMacros: Long,
    val priceDisplayText: String,
    val currency: String,
    val type: ProductType,
    val subscriptionDuration: Long,
    val subscriptionOfferDetails: ProductSubscriptionOfferDetails?
)
