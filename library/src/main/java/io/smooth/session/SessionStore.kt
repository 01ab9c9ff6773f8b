/*
 * Store of sessions that also exposes the active session, as a flow or as a single value.
 */
package io.smooth.session

import io.smooth.store.Store

import kotlinx.coroutines.flow.Flow

interface SessionStore<out SID : Any, S : Session<SID>>:Store<SID, S>{
	val activeSession: Flow<S>

	val activeSessionOnce: S?
}
