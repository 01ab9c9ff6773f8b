/*
 * Product kind for one-off items, recording whether the item is consumable or not.
 */
package io.smooth.way.iap.product

data class ItemProductType(
    val itemType: ItemType
) : ProductType()
