/*
 * Root type for the results that IAPService emits from listen().
 */
package io.smooth.iap

sealed class IAPResult
