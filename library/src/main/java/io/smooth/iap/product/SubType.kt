/*
 * Whether a subscription renews; SubsProductType stores it as subType.
 */
package io.smooth.iap.product

enum class SubType {
    RENEWABLE, NON_RENEWABLE
}
