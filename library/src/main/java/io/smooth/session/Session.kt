/*
 * Holds a session's id, provider name, and its mutable expired and active flags.
 */
package io.smooth.session

open class Session<SID>(
	val id: SID,
	val provider: String,
	var isExpired: Boolean = false,
	var isActive: Boolean = true
)
