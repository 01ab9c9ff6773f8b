/*
 * Supplies Room's SQL for the session table. Reads return a Flow that emits again when the table
 * changes, and deletes are suspend calls.
 */
package io.smooth.way.session.android.jwt.room.db

import androidx.room.Dao
import androidx.room.Query
import io.smooth.way.session.android.jwt.room.db.model.RoomJwtSessionWrapper
import io.smooth.way.store.android.room.ModelDao
import kotlinx.coroutines.flow.Flow

/**
 * It's an interface that extends `ModelDao<RoomJwtSessionWrapper>` and adds a few queries to it
 */
@Dao
interface RoomJwtSessionWrapperDao : ModelDao<RoomJwtSessionWrapper> {
  @Query("Select * from RoomJwtSessionWrapper")
  override fun getAll(): Flow<List<RoomJwtSessionWrapper>>

  @Query("Select * from RoomJwtSessionWrapper where id = :id")
  override fun getById(id: Int): Flow<RoomJwtSessionWrapper?>

  /**
   * Room stores isActive as 1 or 0. The limit keeps the result to one row even if several are
   * active, and null is emitted when none is.
   */
  @Query("Select * from RoomJwtSessionWrapper where isActive = 1 limit 1")
  fun getActiveSession(): Flow<RoomJwtSessionWrapper?>

  @Query("Delete from RoomJwtSessionWrapper where id = :id")
  override suspend fun deleteById(id: Int)

  @Query("Delete from RoomJwtSessionWrapper")
  override suspend fun deleteAll()
}
