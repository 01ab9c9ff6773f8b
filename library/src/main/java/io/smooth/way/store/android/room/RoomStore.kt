package io.smooth.way.store.android.room

import io.smooth.way.store.Store
import kotlinx.coroutines.flow.Flow

/**
 * A Store that does its work through a Room DAO; the id is carried by the row itself.
 */
open class RoomStore<T>(private val dao: ModelDao<T>) : Store<Int, T> {
    override suspend fun save(id: Int, data: T) = dao.insert(data)

    override fun getAll(): Flow<List<T>> = dao.getAll()

    override fun getById(id: Int): Flow<T?> = dao.getById(id)

    override suspend fun deleteById(id: Int): Boolean {
        dao.deleteById(id)
        return true
    }

    override suspend fun deleteAll(): Boolean {
        dao.deleteAll()
        return true
    }
}
