/*
 * Auth event reporting that a request's validator threw the given error.
 */
package io.smooth.auth

import io.smooth.session.Session

data class ValidationFailed<SID, S : Session<SID>, AuthRequest>(
    val authRequest: AuthRequest, val validationError: Throwable
) : AuthContract<SID, S>()
