/*
 * A constraint whose check result is the session service's active-session flow, so it follows
 * whichever session is active.
 */
package io.smooth.way.session.constraint

import io.smooth.way.common.OpState
import io.smooth.way.constraints.Constraint
import io.smooth.way.session.Session
import io.smooth.way.session.SessionService
import kotlinx.coroutines.flow.Flow

class SessionConstraint<SID, S : Session<SID>>(
    private val sessionService: SessionService<SID, S>
) : Constraint<S>() {

    /**
     * The service's flow is returned as it is, with no mapping.
     */
    override fun checkerFlow(): Flow<OpState<S>> =
        sessionService.getActiveSession()
}
