/*
 * Base type for use cases turning an auth request into an AuthResult.
 */
package io.smooth.auth

import io.smooth.session.Session
import io.smooth.use_cases.UseCase

abstract class AuthUseCase<SID, S : Session<SID>, AuthRequest> :
    UseCase<AuthRequest, AuthResult<SID, S>>()
