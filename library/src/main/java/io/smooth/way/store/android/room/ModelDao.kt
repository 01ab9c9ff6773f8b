/*
 * Generic Room data-access contract: inserts and deletes suspend, while reads return Flows that
 * emit lists or nullable single items.
 */
package io.smooth.way.store.android.room

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import kotlinx.coroutines.flow.Flow

interface ModelDao<T> {
   /**
    * With REPLACE, inserting a row whose primary key already exists overwrites that row.
    */
   @Insert(onConflict = OnConflictStrategy.REPLACE)
   suspend fun insert(data: T)

   fun getAll(): Flow<List<T>>

   fun getById(id: Int): Flow<T?>

   suspend fun deleteById(id: Int)

   suspend fun deleteAll()
}
