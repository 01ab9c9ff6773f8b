/*
 * Holds a session alongside its id and an active flag.
 */
package io.smooth.way.session

data class SessionWrapper<SID, S : Session<SID>>(
    val id: SID,
    val session: S,
    val isActive: Boolean
)
