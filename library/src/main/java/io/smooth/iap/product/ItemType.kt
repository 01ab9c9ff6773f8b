/*
 * Two-value enum that classifies item products as consumable or non-consumable.
 */
package io.smooth.iap.product

enum class ItemType {
    CONSUMABLE,
    NON_CONSUMABLE
}
