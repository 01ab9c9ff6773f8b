/*
 * Robolectric tests of JwtSessionService on a Room-backed store, plus RoomSessions, the setup they
 * share with the OkHttp interceptor test. RoomSessions opens a fresh in-memory database for each
 * instance and wraps it in JwtSessionWrapperStore. It builds the service with a renewer that
 * answers at once with a copy carrying token "renewed" and the largest expiry. The tests cover
 * saving with an active flag, switching, listing, renewing an expired session, and the failure
 * when no session is active.
 */
package io.smooth.way.session.android.jwt.room

import androidx.room.Room
import io.smooth.way.common.Failure
import io.smooth.way.common.Success
import io.smooth.way.session.android.jwt.room.db.RoomJwtSessionDatabase
import io.smooth.way.session.constraint.SessionConstraint
import io.smooth.way.session.error.InvalidSession
import io.smooth.way.session.error.SessionNotExistsError
import io.smooth.way.session.jwt.JwtSession
import io.smooth.way.session.jwt.JwtSessionService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sessions on an in-memory Room database, as the other tests use them. */
class RoomSessions {
    val database: RoomJwtSessionDatabase = Room.inMemoryDatabaseBuilder(
        RuntimeEnvironment.getApplication(), RoomJwtSessionDatabase::class.java
    ).build()
    val store = JwtSessionWrapperStore(database)
    val service = JwtSessionService(store) { session ->
        flowOf(Success(session.copy(jwtToken = "renewed", jwtTokenExpiresAt = Long.MAX_VALUE)))
    }

    companion object {
        /**
         * Tokens follow the id, and the default expiry is Long.MAX_VALUE, so session(7) is
         * JwtSession(7, "email", "refresh7", "jwt7", Long.MAX_VALUE).
         */
        fun session(id: Int, provider: String = "email", expiresAt: Long = Long.MAX_VALUE) =
            JwtSession(id, provider, "refresh$id", "jwt$id", expiresAt)
    }
}

@RunWith(RobolectricTestRunner::class)
class JwtSessionServiceTest {
    private val sessions = RoomSessions()
    private val service = sessions.service

    @After
    fun close() = sessions.database.close()

    /**
     * Takes the first emission and casts it, so a Failure here throws ClassCastException rather
     * than failing an assertion.
     */
    private suspend fun active() = (service.getActiveSession().first() as Success).result

    @Test
    fun savesSwitchesAndListsSessions() = runBlocking {
        service.save(RoomSessions.session(1), true)
        service.save(RoomSessions.session(2), false)
        assertEquals(RoomSessions.session(1), active())

        service.switch(2)
        assertEquals(2, active().id)
        assertEquals(listOf(1, 2), service.getAllSessions().first().map { it.id })
        assertEquals(false, sessions.store.getById(1).first()!!.isActive)
        // Switching to an id that was never saved throws InvalidSession, and the next line checks
        // that session 2 stays active.
        assertThrows(InvalidSession::class.java) { runBlocking { service.switch(3) } }
        assertEquals(2, active().id)
    }

    @Test
    fun renewsAnExpiredSessionAndSavesIt() = runBlocking {
        // An expiry one millisecond in the past makes the saved session already expired, so
        // reading the active session goes through the renewer.
        service.save(RoomSessions.session(1, expiresAt = System.currentTimeMillis() - 1), true)

        assertEquals("renewed", active().jwtToken)
        val stored = sessions.store.getById(1).first()!!
        assertEquals("renewed", stored.session.jwtToken)
        assertTrue(stored.isActive)
    }

    @Test
    fun withoutAnActiveSessionEmitsFailure() = runBlocking {
        service.save(RoomSessions.session(1), false)

        val state = service.getActiveSession().first()
        assertTrue((state as Failure).error is SessionNotExistsError)
        // SessionConstraint's checker flow is expected to pass on the same failure.
        val checked = SessionConstraint(service).checkerFlow().first()
        assertTrue((checked as Failure).error is SessionNotExistsError)
        // switching with no active session still activates the new one
        service.switch(1)
        assertEquals(1, active().id)
    }
}
