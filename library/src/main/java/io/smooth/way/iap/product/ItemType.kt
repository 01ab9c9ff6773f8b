/*
 * Item kinds held by ItemProductType, telling consumable items from non-consumable ones.
 */
package io.smooth.way.iap.product

enum class ItemType {
    CONSUMABLE,
    NON_CONSUMABLE,
}
