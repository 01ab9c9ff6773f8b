/*
 * Adapts a Room-backed store of RoomJwtSessionWrapper rows to the SessionStore contract for JWT
 * sessions keyed by Int. Deletes pass straight through, reads convert each emitted row with
 * toSessionWrapper, and save converts the other way with fromSessionWrapper.
 */
package io.smooth.way.session.android.jwt.room

import io.smooth.way.session.SessionStore
import io.smooth.way.session.SessionWrapper
import io.smooth.way.session.android.jwt.room.db.RoomJwtSessionDatabase
import io.smooth.way.session.android.jwt.room.db.RoomSessionWrapperStore
import io.smooth.way.session.android.jwt.room.db.model.RoomJwtSessionWrapper
import io.smooth.way.session.jwt.JwtSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class JwtSessionWrapperStore(
    roomJwtSessionDatabase: RoomJwtSessionDatabase
) : SessionStore<Int, JwtSession<Int>> {
    /**
     * Built from the database passed to the constructor; every method here delegates to this one
     * instance.
     */
    private val roomJwtSessionWrapperStore = RoomSessionWrapperStore(
        roomJwtSessionDatabase
    )

    override suspend fun deleteAll(): Boolean =
        roomJwtSessionWrapperStore.deleteAll()

    override suspend fun deleteById(id: Int): Boolean =
        roomJwtSessionWrapperStore.deleteById(id)

    /**
     * Each list emission is mapped element by element, so an empty list from the delegate stays an
     * empty list.
     */
    override fun getAll(): Flow<List<SessionWrapper<Int, JwtSession<Int>>>> =
        roomJwtSessionWrapperStore.getAll()
            .map { it.map { jwt -> jwt.toSessionWrapper() } }

    /**
     * A null row from the delegate stays null because the safe call skips conversion.
     */
    override fun getById(id: Int): Flow<SessionWrapper<Int, JwtSession<Int>>?> =
        roomJwtSessionWrapperStore.getById(id)
            .map { it?.toSessionWrapper() }

    override suspend fun save(
        id: Int,
        data: SessionWrapper<Int, JwtSession<Int>>
    ) {
        roomJwtSessionWrapperStore.save(
            id,
            RoomJwtSessionWrapper.fromSessionWrapper(data)
        )
    }

    /**
     * Same null-preserving conversion as getById, applied to the row the delegate reports as
     * active.
     */
    override fun getActiveSession(): Flow<SessionWrapper<Int, JwtSession<Int>>?> =
        roomJwtSessionWrapperStore.getActiveSession()
            .map { it?.toSessionWrapper() }

}
