package io.smooth.way.session.android.jwt.room.db

import androidx.room.Database
import androidx.room.RoomDatabase
import io.smooth.way.session.android.jwt.room.db.model.RoomJwtSessionWrapper

/**
 * It defines a Room database that contains the `RoomJwtSessionWrapperDao` DAO
 */
@Database(
  entities = [RoomJwtSessionWrapper::class],
  version = 1,
  exportSchema = false
)
abstract class RoomJwtSessionDatabase : RoomDatabase() {
  /**
   * Internal, so only code in this module, such as RoomSessionWrapperStore, can obtain the DAO.
   */
  internal abstract fun jwtSessionWrapperDao(): RoomJwtSessionWrapperDao
}
