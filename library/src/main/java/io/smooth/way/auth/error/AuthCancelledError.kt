/*
 * Error for a cancelled authentication, carrying a fixed message and no cause.
 */
package io.smooth.way.auth.error

class AuthCancelledError : Throwable("Authentication has been cancelled")
