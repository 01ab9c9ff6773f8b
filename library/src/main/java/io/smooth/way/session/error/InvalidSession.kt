/*
 * An error that carries the offending session id and includes it in its message.
 */
package io.smooth.way.session.error

class InvalidSession(val sessionId: String) : Throwable("Invalid session id : $sessionId")
