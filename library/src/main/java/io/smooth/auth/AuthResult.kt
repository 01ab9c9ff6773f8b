/*
 * Pairs a session with whether the auth was a login or a sign-up, plus optional extras that stay
 * null when omitted.
 */
package io.smooth.auth

import io.smooth.session.Session

data class AuthResult<SID, S : Session<SID>>(
    val authType: AuthType,
    val session: S,
    val extras: Map<String, Any>? = null
) {
    enum class AuthType {
        LOGIN, SIGN_UP
    }
}
