/*
 * Auth event wrapping one result emitted by an authentication use case.
 */
package io.smooth.auth

import io.smooth.session.Session
import io.smooth.use_cases.UseCaseResult

data class AuthUseCaseResult<SID, S : Session<SID>>(
    val useCaseResult: UseCaseResult<*, AuthResult<SID, S>>?
) : AuthContract<SID, S>()
