package io.smooth.way.session.android.jwt.room.db.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.smooth.way.session.SessionWrapper
import io.smooth.way.session.jwt.JwtSession

/**
 * A stored session that can be active or inactive.
 *
 * @param id The id of the session.
 * @param session The wrapped session
 * @param isActive Whether or not the session is active.
 */
@Entity
class RoomJwtSessionWrapper(
  @PrimaryKey val id: Int,
  @Embedded(prefix = "session") val session: RoomJwtSession,
  val isActive: Boolean
) {

  /**
   * Converts the stored session to a session wrapper.
   *
   * @return A [SessionWrapper<Int, JwtSession<Int>>] object.
   */
  fun toSessionWrapper(): SessionWrapper<Int, JwtSession<Int>> = SessionWrapper(
    id,
    session.toJwtSession(),
    isActive
  )

  companion object {
    // Inverse of toSessionWrapper. The wrapper id becomes the primary key, while session.id is
    // stored in its own prefixed column (sessionid), so the two may differ.
    fun fromSessionWrapper(sessionWrapper: SessionWrapper<Int, JwtSession<Int>>): RoomJwtSessionWrapper = RoomJwtSessionWrapper(
      sessionWrapper.id,
      RoomJwtSession(
        sessionWrapper.session.id,
        sessionWrapper.session.provider,
        sessionWrapper.session.refreshToken,
        sessionWrapper.session.jwtToken,
        sessionWrapper.session.jwtTokenExpiresAt
      ),
      sessionWrapper.isActive
    )
  }
}
