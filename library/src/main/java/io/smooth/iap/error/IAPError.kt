/*
 * Base Throwable for library errors; it passes message and cause straight through.
 */
package io.smooth.iap.error

open class IAPError(message: String?, cause: Throwable?) : Throwable(message, cause)
