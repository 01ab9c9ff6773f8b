/*
 * Tests AuthService against a Room-backed session service with two token providers: one supports
 * every account call and the other supports none. Each test triggers an action and reads the next
 * auth state through nextOf. When the effect is a recorded provider call rather than a state, it
 * polls with awaitUntil instead. The scope runs on Dispatchers.Unconfined, so service coroutines
 * start at once in the calling thread. close checks that none of them failed before cancelling the
 * scope.
 */
package io.smooth.way.auth

import io.smooth.way.auth.error.AuthProviderError
import io.smooth.way.auth.error.AuthProviderNotSupportedError
import io.smooth.way.auth.error.ProviderNotExistsError
import io.smooth.way.auth.error.support.DeleteLinkedAccountNotSupportedError
import io.smooth.way.auth.error.support.ProviderNotSupportedError
import io.smooth.way.auth.error.support.ReAuthenticateNotSupportedError
import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.session.android.jwt.room.RoomSessions
import io.smooth.way.session.jwt.JwtSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Runs action and returns the next value that flow emits after it. */
suspend fun <T> nextOf(flow: Flow<T>, action: () -> Unit): T = coroutineScope {
    // Starting undispatched runs flow.first() until it first suspends, before action is called, so
    // the collector is already waiting for whatever action emits.
    val next = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
    action()
    withTimeout(5000) { next.await() }
}

/**
 * Polls every 10 ms and throws TimeoutCancellationException if the condition is still false after
 * 5000 ms.
 */
suspend fun awaitUntil(condition: () -> Boolean) = withTimeout(5000) {
    while (!condition()) delay(10)
}

class SignedIn(private val jwtSession: JwtSession<Int>) : HasSession<Int, JwtSession<Int>> {
    override fun getSession() = jwtSession
}

/** A provider as an app writes one: it signs in with a token and records what it is asked. */
class TokenAuthProvider(name: String, scope: CoroutineScope, private val supportsAll: Boolean = true) :
    BaseAuthProvider<String>(name, scope) {
    val calls = CopyOnWriteArrayList<String>()

    /**
     * Succeeds at once with a token such as "email-token", which the test use case turns into a
     * session whose provider is that token.
     */
    override fun authenticate() = onAuthSuccess("$name-token")
    override fun signOut() { calls += "signOut" }
    override fun clear() { calls += "clear" }
    override fun doReAuthenticate() { calls += "reAuthenticate" }
    override fun isReAuthenticateSupported() = supportsAll
    override fun isDeleteLinkedAccountSupported() = supportsAll
    override fun doDeleteLinkedAccount() { calls += "deleteLinkedAccount" }
    fun fail(error: Throwable) = onError(error)
}

@RunWith(RobolectricTestRunner::class)
class AuthServiceTest {
    private val sessions = RoomSessions()
    /**
     * A plain Job, not a supervisor, so a failing child coroutine cancels it, which the check in
     * close detects.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Unconfined)
    private val authService = AuthService<Int, JwtSession<Int>, SignedIn>(sessions.service, scope)
    private val email = TokenAuthProvider("email", scope)
    private val phone = TokenAuthProvider("phone", scope, supportsAll = false)

    init {
        // Maps a token to a session whose id is the token's length, so "email-token" gives id 11.
        val signIn = { token: String ->
            flowOf<OpState<SignedIn>>(Success(SignedIn(RoomSessions.session(token.length, token))))
        }
        authService.addProvider(email, signIn)
        authService.addProvider(phone, signIn)
    }

    @After
    fun close() {
        assertTrue("a service coroutine failed", scope.isActive)
        scope.cancel()
        sessions.database.close()
    }

    private suspend fun next(action: () -> Unit) = nextOf(authService.listenToAuthResult(), action)

    @Test
    fun authenticatesThroughTheProviderUseCase() = runBlocking {
        val state = next { authService.authenticate("email") }
        assertEquals("email-token", (state as Success).result.getSession().provider)

        val unknown = next { authService.authenticate("github") }
        assertEquals("github", ((unknown as Failure).error as ProviderNotExistsError).providerName)
    }

    @Test
    fun providerErrorsCarryTheProviderAndDropUnsupportedOnes() = runBlocking {
        val cause = IllegalStateException("offline")
        val failure = next { email.fail(cause) } as Failure
        assertSame(email, (failure.error as AuthProviderError).provider)
        assertSame(cause, failure.error.cause)

        // A not-supported error makes the service drop phone, so the next authenticate call for it
        // finds no provider.
        next { phone.fail(AuthProviderNotSupportedError(ProviderNotSupportedError())) }
        val dropped = next { authService.authenticate("phone") } as Failure
        assertTrue(dropped.error is ProviderNotExistsError)
    }

    @Test
    fun accountCallsReachTheActiveListedOrNamedProvider() = runBlocking {
        // No session is saved yet, so these three calls reach no provider, as the empty calls list
        // below shows.
        authService.signOutFromActiveProvider()
        authService.reAuthenticateActiveProvider()
        authService.deleteLinkedAccountFromActiveProvider()
        // only the two providers' listeners are left once the three calls are done
        awaitUntil { scope.coroutineContext[Job]!!.children.count() == 2 }
        assertEquals(emptyList<String>(), email.calls)

        // The saved flag is true only for email's session, and the active-provider calls below
        // reach email alone.
        sessions.service.save(RoomSessions.session(1, "email"), true)
        sessions.service.save(RoomSessions.session(2, "phone"), false)
        authService.signOutFromActiveProvider()
        // Waits for signOut before the next two calls; those may land in either order, so the
        // calls are compared as a set.
        awaitUntil { "signOut" in email.calls }
        authService.reAuthenticateActiveProvider()
        authService.deleteLinkedAccountFromActiveProvider()
        awaitUntil { email.calls.size == 3 }
        assertEquals(setOf("signOut", "reAuthenticate", "deleteLinkedAccount"), email.calls.toSet())

        authService.signOutFromAllProviders()
        // Signing out of all providers reaches both, including phone, whose session is not the
        // active one.
        awaitUntil { email.calls.size == 4 && phone.calls == listOf("signOut") }
        authService.signOutFromProvider("phone")
        awaitUntil { phone.calls == listOf("signOut", "signOut") }

        // phone supports neither call, so each fails with the matching not-supported error as its
        // cause.
        val reAuth = next { authService.reAuthenticateProvider("phone") } as Failure
        assertTrue(reAuth.error.cause is ReAuthenticateNotSupportedError)
        val delete = next { authService.deleteLinkedAccountFromProvider("phone") } as Failure
        assertTrue(delete.error.cause is DeleteLinkedAccountNotSupportedError)
    }
}
