/*
 * Counts a JWT session as expired once its expiry time is at or before the current clock time, so
 * a token expiring exactly now is already expired.
 */
package io.smooth.way.session.jwt

import io.smooth.way.session.expiration.SessionExpirationChecker

class JwtSessionExpirationChecker<SID> : SessionExpirationChecker<SID, JwtSession<SID>> {
    override fun isExpired(session: JwtSession<SID>): Boolean {
        return session.jwtTokenExpiresAt <= System.currentTimeMillis()
    }
}
