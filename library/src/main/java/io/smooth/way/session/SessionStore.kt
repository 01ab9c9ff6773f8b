/*
 * Keyed session storage that also streams the active session wrapper, or null.
 */
package io.smooth.way.session

import io.smooth.way.store.Store
import kotlinx.coroutines.flow.Flow

interface SessionStore<SID, S : Session<SID>> : Store<SID, SessionWrapper<SID, S>> {
    fun getActiveSession(): Flow<SessionWrapper<SID, S>?>
}
