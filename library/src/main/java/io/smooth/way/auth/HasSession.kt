/*
 * Marks a type that can hand out its session, typed by session and id.
 */
package io.smooth.way.auth

import io.smooth.way.session.Session

interface HasSession<SID, S : Session<SID>> {
    fun getSession(): S
}
