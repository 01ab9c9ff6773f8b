/*
 * Hands the session DAO to RoomStore and also keeps it to expose the active-session query. By
 * default the DAO comes from the given database.
 */
package io.smooth.way.session.android.jwt.room.db

import io.smooth.way.session.android.jwt.room.db.model.RoomJwtSessionWrapper
import io.smooth.way.store.android.room.RoomStore
import kotlinx.coroutines.flow.Flow

/**
 * A `RoomStore` implementation that stores `RoomJwtSessionWrapper` objects.
 */
class RoomSessionWrapperStore(
  roomJwtSessionDatabase: RoomJwtSessionDatabase,
  private val dao: RoomJwtSessionWrapperDao = roomJwtSessionDatabase.jwtSessionWrapperDao()
) : RoomStore<RoomJwtSessionWrapper>(dao) {
  fun getActiveSession(): Flow<RoomJwtSessionWrapper?> = dao.getActiveSession()
}
