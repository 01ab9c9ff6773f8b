/*
 * Purchase status enum; declaration order sets the ordinals, from NEW=0 to HANDLED=3.
 */
package io.smooth.iap.product

enum class ProductPurchaseStatus {
    NEW,
    PURCHASED,
    VERIFIED,
    HANDLED;
}
