/*
 * Error for a provider that is not connected; it needs a non-null cause.
 */
package io.smooth.way.auth.error

class AuthProviderNotConnectedError(cause: Throwable) : Throwable("Provider not connected", cause)
