/*
 * Robolectric test that SessionInterceptor adds the active session's JWT to outgoing OkHttp
 * requests. It uses RoomSessions for the sessions and a MockWebServer that records what it
 * receives.
 */
package io.smooth.way.session.okhttp

import io.smooth.way.session.android.jwt.room.RoomSessions
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionInterceptorTest {
    private val sessions = RoomSessions()
    private val server = MockWebServer().apply { start() }
    private val client = OkHttpClient.Builder()
        .addInterceptor(SessionInterceptor(sessions.service) { request, session ->
            request.header("Authorization", "Bearer ${session.jwtToken}")
        })
        .build()

    @After
    fun close() {
        server.shutdown()
        sessions.database.close()
    }

    /**
     * Enqueues an empty response before the call so the server has an answer ready. It then
     * returns the Authorization header the server recorded, or null when none was sent.
     */
    private fun sentAuthorization(): String? {
        server.enqueue(MockResponse())
        client.newCall(Request.Builder().url(server.url("/me")).build()).execute().close()
        return server.takeRequest().getHeader("Authorization")
    }

    @Test
    fun addsTheActiveSessionToEachRequest() {
        assertNull(sentAuthorization())
        runBlocking { sessions.service.save(RoomSessions.session(7), true) }
        assertEquals("Bearer jwt7", sentAuthorization())
    }
}
