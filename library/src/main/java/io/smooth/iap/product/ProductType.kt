/*
 * Sealed base for product kinds; SubsProductType is its one shown subclass.
 */
package io.smooth.iap.product

sealed class ProductType
