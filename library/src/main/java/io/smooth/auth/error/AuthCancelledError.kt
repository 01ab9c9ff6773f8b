/*
 * Throwable with the fixed message "Auth cancelled" that records which provider's authentication
 * was cancelled.
 */
package io.smooth.auth.error

class AuthCancelledError(val providerName: String) : Throwable("Auth cancelled")
