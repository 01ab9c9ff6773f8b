/*
 * Open error that ties an optional cause to the provider it came from.
 */
package io.smooth.way.auth.error

import io.smooth.way.auth.AuthProvider

open class AuthProviderError(val provider: AuthProvider<*>, cause: Throwable?) : Throwable(cause)
