package io.smooth.iap.product

import io.smooth.iap.EligibilityType

/*Used to specify details: pricing, expires time etc. */
data class ProductSubscriptionOfferDetails(
    val eligibilityType: EligibilityType,
    val initialPriceMacros: Long,
    val initialPriceDisplayText: String,
    val initialDuration: Long,
)
