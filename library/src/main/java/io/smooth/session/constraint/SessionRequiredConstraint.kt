/*
 * Reports the constraint as met while the active-session flow of SessionService emits a non-null
 * value, and as not met when it emits null. It offers that service's resolution provider as its
 * only resolution.
 */
package io.smooth.session.constraint

import io.smooth.constraint.Constraint
import io.smooth.constraint.ConstraintStatus
import io.smooth.constraint.resolution.ConstraintResolution
import io.smooth.session.SessionService
import javax.inject.Provider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A default session required constraint implementation.
 */
open class SessionRequiredConstraint : Constraint<SessionRequiredConstraint> {

    override suspend fun check(): Flow<ConstraintStatus> {
        // Each emission of the session flow is mapped to a status, so collectors see a new status
        // whenever that flow emits again.
        return SessionService.instance.activeSessions.map {
            if (it == null) ConstraintStatus.CONSTRAINT_NOT_MET else ConstraintStatus.CONSTRAINT_MET
        }
    }

    override fun resolutions(): List<Provider<out ConstraintResolution<out SessionRequiredConstraint, *>>>? {
        // This is a single-element list, so the service's provider is the only way to resolve this
        // constraint.
        return arrayListOf(SessionService.instance.resolutionProvider)
    }

}
