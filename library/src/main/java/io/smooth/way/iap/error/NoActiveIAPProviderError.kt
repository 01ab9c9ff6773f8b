/*
 * Error with no cause or extra data, only a fixed message.
 */
package io.smooth.way.iap.error

class NoActiveIAPProviderError() : Throwable("No active IAP Provider")
