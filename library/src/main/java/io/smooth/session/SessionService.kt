/*
 * Manages sessions kept in a SessionStore: save sets the active and expired flags before writing,
 * switch deactivates the current session before activating the chosen one, and expire saves a
 * session as expired and inactive. init sets a single shared instance, which is then read through
 * instance. Session requests are broadcast to collectors of onSessionRequired.
 */
package io.smooth.session

import io.smooth.session.constraint.SessionResolution
import io.smooth.session.error.InvalidSession
import io.smooth.store.Store

import javax.inject.Provider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull

class SessionService<SID : Any, S : Session<SID>> constructor(
	private val sessionStore: SessionStore<SID, S>,
	internal val resolutionProvider: Provider<SessionResolution>
) {
	companion object {
		const val REQUIRED_SESSION_KEY = "REQUIRED_SESSION"

		private var sessionService: SessionService<*, *>? = null
		/**
		 * Throws NullPointerException if read before init has run.
		 */
		val instance: SessionService<*, *>
			get() = sessionService!!

		fun init(sessionStore: SessionStore<*, *>, resolutionProvider: Provider<SessionResolution>) {
			@Suppress("UNCHECKED_CAST")
			sessionService = SessionService(sessionStore as SessionStore<Any, Session<Any>>, resolutionProvider)
		}
	}

	/**
	 * With no replay, a request emitted while nobody collects is lost, and emit suspends until
	 * every current subscriber takes it.
	 */
	private val requiredSessionFlow = MutableSharedFlow<Map<String, Any>?>(replay = 0)

	suspend fun save(session: S, activate: Boolean = true, isExpired: Boolean = false) {
		session.isActive = activate
		session.isExpired = isExpired
		sessionStore.save(Store.SaveDto(session.id, session))
	}

	val activeSessions: Flow<S>
		get() = sessionStore.activeSession
	val activeSessionOnce: S?
		get() = sessionStore.activeSessionOnce

	suspend fun requiredSession(metaData: Map<String, Any>?) {
		requiredSessionFlow.emit(metaData)
	}

	suspend fun onSessionRequired(): Flow<Map<String, Any>?> {
		return requiredSessionFlow
	}

	/**
	 * Throws InvalidSession for an unknown id. Switching to the already active session saves it
	 * inactive, then active again.
	 */
	suspend fun switch(id: SID) {
		val toBeActivated = sessionStore.getById(id).firstOrNull()
			?: throw InvalidSession(id.toString())

		activeSessions.firstOrNull()?.also{
			save(it, false)
		}

		save(toBeActivated, true)
	}

	suspend fun expire(id:SID) {
		val session = sessionStore.getById(id).firstOrNull()
			?: throw InvalidSession(id.toString())

		session.isExpired = true
		save(session, false, true)
	}
}
