/*
 * Defines a constraint that is met only while the active-session flow emits a session equal to the
 * one given at construction, and SessionResolution passes that session on when resolving.
 */
package io.smooth.session.constraint

import io.smooth.constraint.ConstraintStatus
import io.smooth.session.Session
import io.smooth.session.SessionService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A default specific session required constraint implementation.
 */
open class SpecificSessionRequiredConstraint<SID, S : Session<SID>> (
        internal val requiredSession: S
) : SessionRequiredConstraint() {

    /**
     * Narrows the parent check, which accepts any non-null session.
     */
    override suspend fun check(): Flow<ConstraintStatus> {
        // Each emission gives a new status, so the result follows session changes, and the match
        // uses the session's equals.
        return SessionService.instance.activeSessions.map {
            if (it == null) {
                ConstraintStatus.CONSTRAINT_NOT_MET
            } else if (it == requiredSession) {
                ConstraintStatus.CONSTRAINT_MET
            } else {
                ConstraintStatus.CONSTRAINT_NOT_MET
            }
        }
    }

}
