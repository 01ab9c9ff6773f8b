/*
 * Manages sessions kept in a SessionStore, each stored in a wrapper with an active flag. The
 * active session is read as a flow of OpState. Each stored wrapper goes through an optional
 * expiration checker. An expired session is passed to the renewal use case, and each successful
 * renewal is saved back with the wrapper's original active flag. switch deactivates the current
 * active session before activating the requested one.
 */
package io.smooth.way.session

import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.session.error.InvalidSession
import io.smooth.way.session.error.SessionNotExistsError
import io.smooth.way.session.expiration.SessionExpirationChecker
import io.smooth.way.usecases.UseCase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest

open class SessionService<SID, S : Session<SID>>(private val sessionStore: SessionStore<SID, S>,
                                                 private val sessionExpirationChecker: SessionExpirationChecker<SID, S>?,
                                                 private val renewSessionUseCase: UseCase<S, S> ) {
    /**
     * Wraps the session with its active flag and stores it under the session's own id.
     */
    suspend fun save(session: S, isActive: Boolean) = sessionStore.save(session.id, SessionWrapper(session.id, session, isActive))


    @FlowPreview
    @ExperimentalCoroutinesApi
    fun getActiveSession(): Flow<OpState<S>> =
            sessionStore.getActiveSession()
                    //returns success if the session was not expired or if there was no
                    //SessionExpirationChecker, otherwise the states of the session renewal;
                    //a failure with SessionNotExistsError if there is no active session
                    .transformLatest {
                        // transformLatest cancels the previous inner flow when the store emits
                        // again, so a renewal still running for an older active session is
                        // dropped.
                        if (it == null) emit(Failure(SessionNotExistsError(), null))
                        else this.emitAll(checkSessionExpirationAndRenew(it))
                    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    internal fun checkSessionExpirationAndRenew(sessionWrapper: SessionWrapper<SID, S>) =
            //if no "isExpired" implementation exists, the session are valid by default,
            //so returns success
            if (sessionExpirationChecker == null)
                flowOf(Success(sessionWrapper.session))
            else {
                val isExpired = sessionExpirationChecker.isExpired(sessionWrapper.session)
                if (isExpired) {
                    // Every OpState from the renewal use case is passed on to callers unchanged,
                    // not only the final result.
                    renewSession(sessionWrapper)
                } else flowOf(Success(sessionWrapper.session))
            }


    @FlowPreview
    @ExperimentalCoroutinesApi
    private fun renewSession(sessionWrapper: SessionWrapper<SID, S>) =
            renewSessionUseCase.execute(sessionWrapper.session).onEach { opState ->
                when (opState) {
                    is Success -> {
                        // Reuses the old wrapper's isActive, so a renewed active session stays
                        // active.
                        save(opState.result, sessionWrapper.isActive)
                    }
                    else -> {
                    }
                }
            }

    /**
     * Unwraps each entry, so the active flag is not included in the result.
     */
    fun getAllSessions(): Flow<List<S>> =
            sessionStore.getAll().map { sessionWrappers ->
                sessionWrappers.map { it.session }
            }

    suspend fun switch(id: SID) {
        // Takes only the first emission; null if the store emits nothing or emits null.
        val sessionToSwitchTo = sessionStore.getById(id).firstOrNull()

        val toBeActivated = sessionToSwitchTo ?: throw InvalidSession(id.toString())

        //disable current active session
        @Suppress("OPT_IN_USAGE")
        val sessionResult = getActiveSession().firstOrNull()
        // Only a Success is deactivated; a failure, such as SessionNotExistsError when nothing is
        // active, leaves nothing to deactivate.
        if (sessionResult is Success) save(sessionResult.result, false)

        // If the target was already active, it is first saved inactive above and then reactivated
        // here, so it ends up active.
        save(toBeActivated.session, true)
    }

}
