package io.smooth.way.store

import kotlinx.coroutines.flow.Flow

/**
 * Keeps values of type T under keys of type Key.
 */
interface Store<Key, T> {
    suspend fun save(id: Key, data: T)

    fun getAll(): Flow<List<T>>

    /**
     * Emits null while no value has this key.
     */
    fun getById(id: Key): Flow<T?>

    suspend fun deleteById(id: Key): Boolean

    suspend fun deleteAll(): Boolean
}
