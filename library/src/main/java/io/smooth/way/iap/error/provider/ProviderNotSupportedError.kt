/*
 * Error with a fixed message and no cause, provider name or data.
 */
package io.smooth.way.iap.error.provider

class ProviderNotSupportedError() : Throwable("Provider not supported")
