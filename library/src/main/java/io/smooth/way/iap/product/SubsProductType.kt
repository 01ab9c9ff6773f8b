/*
 * ProductType variant for subscriptions, recording whether the subscription renews or not.
 */
package io.smooth.way.iap.product

data class SubsProductType(
    val subType: SubType
) : ProductType()
