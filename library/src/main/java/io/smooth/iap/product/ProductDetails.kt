/*
 * Provider-neutral description of a product, including its price, type, subscription data and
 * status. Because of out variance, a ProductDetails of a subtype can be used as a ProductDetails
 * of its supertype, and providerProduct may be null.
 */
package io.smooth.iap.product

data class ProductDetails<out ProviderProduct>(
    val itemId: String,
    val title: String?,
    val description: String?,
    val priceMacros: Long,
    val priceDisplayText: String,
    val currency: String,
    val type: ProductType,
    val subscriptionDuration: Long,
    val subscriptionOfferDetails: ProductSubscriptionOfferDetails?,
    val status: ProductPurchaseStatus,
    val providerProduct: ProviderProduct?
)
