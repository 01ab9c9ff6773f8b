/*
 * ProductType subtype carrying an ItemType, with data class value equality.
 */
package io.smooth.iap.product

data class ItemProductType(val itemType: ItemType) : ProductType()
