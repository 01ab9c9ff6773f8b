/*
 * Describes a subscription offer: its eligibility plus initial price, in both numeric and display
 * form, and duration.
 */
package io.smooth.way.iap.product

import io.smooth.way.iap.EligibilityType

data class ProductSubscriptionOfferDetails(
    val eligibilityType: EligibilityType,
    val initialPriceMacros: Long,
    val initialPriceDisplayText: String,
    val initialDuration: Long,
)
