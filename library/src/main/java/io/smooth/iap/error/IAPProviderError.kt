/*
 * Open IAPError subtype grouping the failures that come from the purchase provider.
 */
package io.smooth.iap.error

open class IAPProviderError(message: String?, cause: Throwable?) : IAPError(message, cause)
