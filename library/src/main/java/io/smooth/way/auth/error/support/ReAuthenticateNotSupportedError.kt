/*
 * BaseAuthProvider emits this when its subclass does not support re-authentication.
 */
package io.smooth.way.auth.error.support

class ReAuthenticateNotSupportedError : Throwable("Re-authenticate functionality is not supported by this provider")
