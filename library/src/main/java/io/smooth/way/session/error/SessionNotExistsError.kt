/*
 * An error with a fixed message, for a session that does not exist.
 */
package io.smooth.way.session.error

class SessionNotExistsError : Throwable("Session doesn't exis")
