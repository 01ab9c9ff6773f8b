/*
 * Session that carries refresh and JWT tokens plus the JWT expiry, which must be epoch
 * milliseconds because the checker compares it with System.currentTimeMillis().
 */
package io.smooth.way.session.jwt

import io.smooth.way.session.Session

data class JwtSession<SID>(
    override val id: SID,
    override val provider: String,
    val refreshToken: String,
    val jwtToken: String,
    val jwtTokenExpiresAt: Long,
) : Session<SID>(id = id, provider = provider)
