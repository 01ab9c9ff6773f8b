/*
 * Subscription kinds held by SubsProductType, telling renewable subscriptions from non-renewable
 * ones.
 */
package io.smooth.way.iap.product

enum class SubType {
    RENEWABLE,
    NON_RENEWABLE
}
