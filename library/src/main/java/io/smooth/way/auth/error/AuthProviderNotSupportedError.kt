/*
 * Error for an unsupported provider; unlike the support-package variant, it needs a cause.
 */
package io.smooth.way.auth.error

class AuthProviderNotSupportedError(cause: Throwable) : Throwable("Provider not supported", cause)
