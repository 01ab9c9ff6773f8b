/*
 * Sealed root of product kinds, so a Kotlin when over it can check every subclass exhaustively.
 */
package io.smooth.way.iap.product

sealed class ProductType
