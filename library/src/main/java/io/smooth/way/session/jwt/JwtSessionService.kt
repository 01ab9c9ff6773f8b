/*
 * Sets up a SessionService for JWT sessions with JwtSessionExpirationChecker built in, so callers
 * supply only the session store and the use case that renews a session.
 */
package io.smooth.way.session.jwt

import io.smooth.way.session.SessionService
import io.smooth.way.session.SessionStore
import io.smooth.way.usecases.UseCase

class JwtSessionService<SID>(
    sessionStore: SessionStore<SID, JwtSession<SID>>,
    renewSessionUseCase: UseCase<JwtSession<SID>, JwtSession<SID>>
) : SessionService<SID, JwtSession<SID>>(
    sessionStore = sessionStore,
    sessionExpirationChecker = JwtSessionExpirationChecker(),
    renewSessionUseCase = renewSessionUseCase,
)
