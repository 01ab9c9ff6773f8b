package io.smooth.way.session.android.jwt.room.db.model

import io.smooth.way.session.jwt.JwtSession

/**
 * A JWT session as it is embedded in a Room entity.
 *
 * @param id The id of the session
 * @param provider The session provider
 * @param refreshToken The refresh token is a long-lived token that is used to obtain a new access
 * token.
 * @param jwtToken The JWT token.
 * @param jwtTokenExpiresAt When the JWT token expires.
 */
data class RoomJwtSession(
  val id: Int,
  val provider: String,
  val refreshToken: String,
  val jwtToken: String,
  val jwtTokenExpiresAt: Long
) {

  /**
   * Creates a new [JwtSession] object using the provided data.
   *
   * @return A [JwtSession<Int>] object.
   */
  fun toJwtSession(): JwtSession<Int> {
    // Arguments are positional; provider, refreshToken and jwtToken are all Strings, so reordering
    // them would still compile but swap values.
    return JwtSession(
      id,
      provider,
      refreshToken,
      jwtToken,
      jwtTokenExpiresAt
    )
  }
}
