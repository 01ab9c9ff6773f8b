/*
 * Decides for a given session whether it counts as expired.
 */
package io.smooth.way.session.expiration

import io.smooth.way.session.Session

interface SessionExpirationChecker<SID, S : Session<SID>> {
    fun isExpired(session: S): Boolean
}
