/*
 * Records which auth provider failed and the error it raised, as one case of the sealed auth
 * contract.
 */
package io.smooth.auth

import io.smooth.session.Session

data class AuthProviderFailed<SID, S : Session<SID>>(
    val authProviderName: String,
    val authProviderError: Throwable
) : AuthContract<SID, S>()
