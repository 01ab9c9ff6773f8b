/*
 * Error type that keeps the rejected session id and puts it in its message.
 */
package io.smooth.session.error

/**
 * Extends Throwable directly, so catch blocks for Exception will not catch it.
 */
class InvalidSession(val sessionId : String): Throwable("Invalid session id : $sessionId")
