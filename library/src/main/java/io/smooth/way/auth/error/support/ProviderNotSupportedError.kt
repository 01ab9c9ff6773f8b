/*
 * Error with a fixed message and no cause, saying a provider is unsupported.
 */
package io.smooth.way.auth.error.support

class ProviderNotSupportedError : Throwable("Provider is not supported")
