package io.smooth.session.constraint

import io.smooth.common.ResolutionDetails
import io.smooth.constraint.resolution.ConstraintResolution
import io.smooth.session.SessionService

/**
 * A default session resolution implementation.
 */
class SessionResolution(private val details: ResolutionDetails) : ConstraintResolution<SessionRequiredConstraint, ResolutionDetails> {

    override suspend fun resolve(constraint: SessionRequiredConstraint) {
        // Only a specific constraint names its session, under REQUIRED_SESSION_KEY. Otherwise
        // null is passed and no session is named.
        if (constraint is SpecificSessionRequiredConstraint<*, *>) {
            SessionService.instance.requiredSession(mapOf(SessionService.REQUIRED_SESSION_KEY to constraint.requiredSession))
        } else {
            SessionService.instance.requiredSession(null)
        }
    }

    /**
     * The same details are returned whatever the constraint.
     */
    override suspend fun getDetails(constraint: SessionRequiredConstraint): ResolutionDetails {
        return details
    }

}
