/*
 * Holds a session's identifier, of any type SID, and its provider name.
 */
package io.smooth.way.session

open class Session<SID>(open val id: SID, open val provider: String)
